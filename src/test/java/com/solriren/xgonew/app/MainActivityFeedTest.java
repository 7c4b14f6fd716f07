/*
 * Runs the main screen's daily feed against the NewsServer. Page 1 shows five cards and is cached
 * in channel "1" of MainChannelDB. Pulling up on the last card appends pages until 12 cards are
 * shown, and pulling down reloads page 1. Offline starts read the cache, and pressing back twice
 * exits the process. Helpers find the RecommentFragments in content_frame, list card ids, wait for
 * a card count in the static list, find an on-screen card by title, and drag the pager after
 * moving it to a given item.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.fragment.RecommentFragments;
import com.solriren.xgonew.model.RecommendInfo;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Guide, daily feed, its paging and offline cache, and leaving the main screen. */
public class MainActivityFeedTest extends AppTestBase {

	@Before
	public void gmtLikeWelcomeActivity() {
		// TimeZone.setDefault changes the whole JVM, so later tests also run in GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
	}

	private static RecommentFragments feed(MainActivity main) {
		return (RecommentFragments) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static List<String> ids(List<RecommendInfo> list) {
		List<String> ids = new ArrayList<String>();
		for (RecommendInfo info : list) {
			ids.add(info.getNewsId());
		}
		return ids;
	}

	private static void waitForCards(int n) {
		waitFor(n + " cards", () -> RecommentFragments.recommendDataList != null
				&& RecommentFragments.recommendDataList.size() == n);
	}

	/** The card on screen with this title. */
	private static View card(RecommentFragments feed, String title) {
		ViewGroup pager = feed.recommend_view_pager.getRefreshableView();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(text(pager.getChildAt(i), R.id.recommend_tv_title))) {
				return pager.getChildAt(i);
			}
		}
		// Throws rather than returning null, so a missing card fails with its title.
		throw new AssertionError("no card " + title);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void pull(RecommentFragments feed, int atItem, float dy) {
		// The pager is moved to the given item before dragging; the tests pull up from the last
		// card and down from the first.
		feed.recommend_view_pager.getRefreshableView().setCurrentItem(atItem);
		drag(feed.recommend_view_pager, dy);
	}

	@Test
	public void guideEntersTheMainScreen() {
		GuideActivity guide = launch(GuideActivity.class, new Intent());
		guide.findViewById(R.id.guide_enter_bt).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void dailyFeedShowsPageOneAsCardsAndCachesThem() {
		RecommentFragments feed = feed(launch(MainActivity.class, new Intent()));
		waitForCards(5);
		assertEquals("今日推荐", feed.recommend_frag_time_tv.getText().toString());
		View first = card(feed, "城市轨道交通新线今日开通试运营");
		String desc = RecommentFragments.recommendDataList.get(0).getNewsDesc();
		// A description longer than 80 characters is cut to 80 and ends with three dots.
		assertEquals(desc.substring(0, 80) + "...", text(first, R.id.recommend_tv_content));
		assertEquals("BY:李明", text(first, R.id.recommend_writer_name));
		// Card 112 shows its count of 23, while another card below shows an empty count.
		assertEquals("23", text(first, R.id.recommend_tv_num));
		assertEquals("城市", text(first, R.id.recomment_tv_pingdao));
		ImageView thumb = first.findViewById(R.id.recommend_iv_pic);
		// The server's pictures are plain grey C8C8C8; the default picture is lighter.
		waitFor("the thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == 0xffc8c8c8);
		// The atlas card hides its recommend_item_ll.
		assertEquals(View.INVISIBLE, card(feed, "图集：初冬湿地候鸟云集").findViewById(R.id.recommend_item_ll).getVisibility());
		// Moving to item 1 lays out the card after it, so card() can find it.
		feed.recommend_view_pager.getRefreshableView().setCurrentItem(1);
		assertEquals("", text(card(feed, "本周末气温回升 适宜户外出行"), R.id.recommend_tv_num));

		// Seven colours, Monday first. The weekday of card 0's NewsTime at UTC+8 picks one; for
		// example, a Wednesday gives index 2, which is 0xff00cc89.
		int[] weekColours = { 0xffe63b3b, 0xff00b3cd, 0xff00cc89, 0xff009a95, 0xffe5b600, 0xffde6e02, 0xff8027be };
		int day = Instant.ofEpochSecond(Long.parseLong(RecommentFragments.recommendDataList.get(0).getNewsTime()))
				.atZone(ZoneOffset.ofHours(8)).getDayOfWeek().getValue();
		// Half a second of looper time lets posted or delayed updates to the background run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(weekColours[day - 1], ((ColorDrawable) feed.recommend_all_ll.getBackground()).getColor());

		// The cache is checked newest first, from id 112 down to 108.
		waitFor("the cached cards", () -> ids(new MainChannelDB(context()).findAllList("1"))
				.equals(Arrays.asList("112", "111", "110", "109", "108")));
	}

	@Test
	public void pullUpAppendsNextPagesUntilNoneLeft() throws Exception {
		RecommentFragments feed = feed(launch(MainActivity.class, new Intent()));
		waitForCards(5);
		pull(feed, 4, -700);
		waitForCards(10);
		// Page 3 adds only 2 cards, for 12 in all.
		assertEquals(Arrays.asList("112", "111", "110", "109", "108", "107", "106", "105", "104", "103"),
				ids(RecommentFragments.recommendDataList));
		pull(feed, 9, -700);
		waitForCards(12);
		pull(feed, 11, -700);
		// Past the last page the feed toasts and the list is left unchanged.
		assertEquals("没有内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, RecommentFragments.recommendDataList.size());

		// A page the server holds no cards for answers an empty list, which changes nothing.
		Field nextpage = RecommentFragments.class.getDeclaredField("nextpage");
		nextpage.setAccessible(true);
		nextpage.set(feed, "4");
		pull(feed, 11, -700);
		// The loading dialog closing shows the empty answer has been handled.
		waitFor("the empty page", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(12, RecommentFragments.recommendDataList.size());
	}

	@Test
	public void aFailedReloadOnALiveNetworkEndsThePull() {
		RecommentFragments feed = feed(launch(MainActivity.class, new Intent()));
		waitForCards(5);
		// The device keeps its network; the server can't be reached.
		System.setProperty("http.proxyPort", "1");
		pull(feed, 0, 700);
		// Child 0 of the pull container is visible during the pull and GONE once the failed reload
		// ends it.
		View label = feed.recommend_view_pager.getChildAt(0);
		assertEquals(View.VISIBLE, label.getVisibility());
		waitFor("the pull to end", () -> label.getVisibility() == View.GONE);
	}

	@Test
	public void offlineFeedComesFromTheCacheAndPullDownReloadsPageOne() {
		MainActivity online = launch(MainActivity.class, new Intent());
		waitFor("the cache", () -> new MainChannelDB(online).findAllList("1").size() == 5);
		// With 112 removed from the cache, an offline start shows 4 cards, which proves they came
		// from the cache.
		new MainChannelDB(online).deleteOneList("112");
		// A new start of the app, offline.
		Common.PERNEWSID = "";
		RecommentFragments.recommendDataList = null;
		offline();
		RecommentFragments feed = feed(launch(MainActivity.class, new Intent()));
		waitForCards(4);
		assertEquals("BY:王芳", text(card(feed, "图集：初冬湿地候鸟云集"), R.id.recommend_writer_name));

		server.useAsProxy();
		// Back online, pulling down on card 0 reloads page 1 from the server, bringing 112 back in
		// front.
		pull(feed, 0, 700);
		waitForCards(5);
		assertEquals("112", RecommentFragments.recommendDataList.get(0).getNewsId());
		// card() throws if the reloaded card is not laid out.
		card(feed, "城市轨道交通新线今日开通试运营");
	}

	@Test
	public void backTwiceWithinPointEightSecondsExits() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// The first press only shows a toast.
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The app leaves by System.exit(0); a security manager (allowed on Java 17) catches it.
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit throws, which turns System.exit
		// into an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			pressBack(main);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored even on failure, since the security manager is JVM-wide.
			System.setSecurityManager(before);
		}
	}

	private static void pressBack(MainActivity main) {
		// Both the down and the up event are sent, as for a real key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
