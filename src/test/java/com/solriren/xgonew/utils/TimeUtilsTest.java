/*
 * Checks the TimeUtils weekday and feed-header rules, and the Base64 authorization code built from
 * the stored server time difference. The JVM default zone is set to GMT before every test.
 */
package com.solriren.xgonew.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date rules behind the feed header and colour, and the Xgo-Authorization code. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

	@Before
	public void gmtLikeWelcomeActivity() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
	}

	@Test
	public void weekdayIsTakenInChinaTime() {
		// 2024-01-01 00:00 in GMT+8 is a Monday; one second earlier it is still Sunday there.
		assertEquals("星期一", TimeUtils.getWeekStr("1704038400"));
		// 1704038400 is 2023-12-31 16:00 GMT, still Sunday in the default zone, so only a reading
		// in GMT+8 gives Monday.
		assertEquals("星期日", TimeUtils.getWeekStr("1704038399"));
	}

	@Test
	public void headerNamesTodayAndYesterdayElseKeepsTheDate() {
		// Dates are ISO yyyy-MM-dd strings. Today is taken in UTC to match the GMT default zone.
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		assertEquals("今日推荐", TimeUtils.compareData(today.toString()));
		assertEquals("昨日推荐", TimeUtils.compareData(today.minusDays(1).toString()));
		assertEquals(today.minusDays(2).toString(), TimeUtils.compareData(today.minusDays(2).toString()));
	}

	@Test
	public void authCodeIsBase64OfMd5HexAndServerAlignedSeconds() {
		Context context = RuntimeEnvironment.getApplication();
		// A stored difference of 1000 seconds is added to the clock reading in the code.
		PreferenceUtils.setDifferenceTime(context, 1000);
		String text = new String(java.util.Base64.getMimeDecoder().decode(TimeUtils.handlerSeft(context)),
				StandardCharsets.UTF_8);
		assertTrue(text, text.matches("[0-9a-f]{32}\\d+"));
		// Expected seconds are now minus 8 hours plus the stored 1000. At 1704067200000 ms that
		// gives 1704038400 + 1000 = 1704039400. Five seconds of slack cover the time between the
		// call and this check.
		long expected = (System.currentTimeMillis() - 8 * 3600 * 1000L) / 1000 + 1000;
		assertTrue(text, Math.abs(Long.parseLong(text.substring(32)) - expected) <= 5);
	}
}
