/*
 * Checks the launch screen. A first start goes to the guide and clears the first-install flag. A
 * later start stores a time offset and an encoded auth code, shows the server's splash picture,
 * and opens its link on tap before moving on to the main screen. Offline, it toasts, and if it is
 * paused during its wait it opens nothing.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.utils.PreferenceUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void firstStartGoesToTheGuide() {
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertFalse(PreferenceUtils.firstInstall(context()));
	}

	@Test
	public void laterStartSyncsTimeShowsSplashOpensItsLinkThenMainScreen() {
		PreferenceUtils.setFirstInstall(context(), false);
		// Cleared so the test sees only the code this start creates.
		Common.ENCODE = null;
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		ImageView show = welcome.findViewById(R.id.welcome_show);
		// The server's picture is plain grey C8C8C8; the loading placeholder is lighter.
		waitFor("the splash picture", () -> show.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) show.getDrawable()).getBitmap().getPixel(0, 0) == 0xffc8c8c8);

		assertTrue(PreferenceUtils.getDefultPreference(context()).contains("differenceTime"));
		// The code must decode to 32 lowercase hex characters followed by a number.
		String code = new String(Base64.getMimeDecoder().decode(Common.ENCODE), StandardCharsets.UTF_8);
		assertTrue(code, code.matches("[0-9a-f]{32}\\d+"));
		long serverTime = (System.currentTimeMillis() - 8 * 3600 * 1000L) / 1000;
		// That number must be within 5 s of the current epoch seconds moved back eight hours.
		assertTrue(code, Math.abs(Long.parseLong(code.substring(32)) - serverTime) <= 5);

		show.performClick();
		Intent link = nextStarted(welcome);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.news.example/", link.getDataString());
		// After the link intent, the screen still goes on to the main screen.
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void offlineToastsCheckNetworkAndLeavingDuringTheWaitOpensNothing() throws Exception {
		offline();
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
		assertEquals("请检查网络连接...", ShadowToast.getTextOfLatestToast());
		// No splash link offline, so the tap opens nothing; then the user leaves.
		welcome.get().findViewById(R.id.welcome_show).performClick();
		welcome.pause();
		// Joining the screen's worker thread makes the check below run after it has finished.
		SetActivityTest.threadIn(WelcomeActivity.class).join();
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}
}
