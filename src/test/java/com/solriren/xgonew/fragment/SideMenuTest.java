/*
 * Drives the main screen's side menu through Robolectric. The feed's header button opens and
 * closes the menu. Its rows switch the feed between the server's channel and the locally stored
 * likes, or start the settings and login screens. Signing in with a QQ or Weibo account fills the
 * menu header. Each test starts from a fresh MainActivity with no account and an empty like list.
 * The shown list is read through the static RecommentFragments.recommendDataList, which holds
 * whichever channel was loaded last.
 */
package com.solriren.xgonew.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.LoginActivity;
import com.solriren.xgonew.app.MainActivity;
import com.solriren.xgonew.app.SetActivity;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.model.RecommendInfo;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SideMenuTest extends AppTestBase {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMain() {
		// The QQ and Weibo test accounts and LoginActivity.mTencent are static, so they are
		// cleared here; otherwise a sign-in from one test would still show in the next test's
		// header.
		Tencent.setTestAccount(null, null, null);
		SsoHandler.setTestAccount(null, null, null);
		LoginActivity.mTencent = null;
		// The like list is emptied before the activity starts, so the likes row first finds
		// nothing.
		new MainChannelDB(context()).deleteAllLikeList();
		// setup runs create, start and resume and makes the activity visible, so the menu list is
		// laid out and row can reach its children.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * Clicks a row by the index of its child view, which equals the adapter position only while
	 * the list shows its first row. performItemClick works even while the menu is closed, which
	 * the likes switch further down relies on.
	 */
	private void row(int position) {
		ListView list = (ListView) main.findViewById(R.id.behind_list);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensClosesAndSwitchesChannels() {
		SlidingMenu menu = main.getSlidingMenu();
		View button = main.findViewById(R.id.recomment_frag_bt);
		button.performClick();
		assertTrue(menu.isMenuShowing());
		button.performClick();
		assertFalse(menu.isMenuShowing());
		// isMenuShowing flips at once on each click, before any slide finishes. The first feed is
		// ready when the static list holds 5 items and the database cache for channel "1" holds 5
		// as well.
		waitFor("the feed and its cache", () -> RecommentFragments.recommendDataList != null
				&& RecommentFragments.recommendDataList.size() == 5
				&& new MainChannelDB(main).findAllList("1").size() == 5);

		button.performClick();
		row(1);
		// With no likes stored, row 1 closes the menu, toasts that there is no liked content yet
		// and shows the empty image.
		assertFalse(menu.isMenuShowing());
		assertEquals("暂无喜欢内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.recommend_nodata_iv).getVisibility());

		row(0);
		// the reload's answer before the likes go in
		waitFor("the feed again", () -> RecommentFragments.recommendDataList.size() == 5
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.recommend_nodata_iv).getVisibility());
		List<RecommendInfo> feed = RecommentFragments.recommendDataList;
		MainChannelDB db = new MainChannelDB(main);
		// The likes are stored as feed items 3, 0 and 2, yet they are read back below as 112, 110,
		// 109, so the likes row does not keep the order they were added in.
		db.addLikeList(feed.get(3));
		db.addLikeList(feed.get(0));
		db.addLikeList(feed.get(2));

		row(1);
		// The header switches to "我的喜欢" (my likes), and the empty image stays hidden because likes
		// now exist.
		assertEquals("我的喜欢", text(R.id.recommend_frag_time_tv));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.recommend_nodata_iv).getVisibility());
		List<RecommendInfo> likes = RecommentFragments.recommendDataList;
		assertEquals("112", likes.get(0).getNewsId());
		assertEquals("110", likes.get(1).getNewsId());
		assertEquals("109", likes.get(2).getNewsId());
	}

	@Test
	public void settingsLoginAndSignedInHeader() {
		row(2);
		// Row 2 starts the settings screen; with no account signed in, the header area behind_ll
		// starts the login screen.
		assertEquals(SetActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.behind_ll).performClick();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		String avatar = "http://service.newsapp.example/images/avatar_1.png";
		// This is the account the QQ button will receive. The same avatar URL serves the Weibo
		// account below.
		Tencent.setTestAccount("QQ-1", "小青", avatar);
		signIn(login, R.id.login_qq_bt);
		assertEquals("小青", text(R.id.login_header_name));
		assertEquals("腾讯XGO 网友", text(R.id.login_header_from));
		// Once signed in, the header shows the name and a source line, and the login prompt is
		// gone.
		assertEquals(View.GONE, main.findViewById(R.id.login_header_login).getVisibility());
		ImageView civ = (ImageView) main.findViewById(R.id.login_civ);
		// Volley's image loader delivers 100 ms late: let the clock run.
		waitFor("the avatar", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The avatar counts as loaded once its bitmap was not created from a drawable resource
			// (-1), meaning it came from the fetched image.
			return shadowOf(((BitmapDrawable) civ.getDrawable()).getBitmap()).getCreatedFromResId() == -1;
		});

		SsoHandler.setTestAccount("5566", "微博小白", avatar);
		// The Weibo sign-in replaces the QQ name and source line in the header.
		signIn(new Intent(main, LoginActivity.class), R.id.login_blog_bt);
		assertEquals("微博小白", text(R.id.login_header_name));
		assertEquals("微博XGO 网友", text(R.id.login_header_from));
	}

	/** Signs in on the login screen with this button, then comes back to the main screen. */
	private void signIn(Intent intent, int button) {
		LoginActivity login = launch(LoginActivity.class, intent);
		// Main is paused while the login screen is on top and resumed after that screen finishes,
		// as on a device, so main's onPause and onResume run around the sign-in in the same order.
		// The final idle runs whatever the resume posted.
		controller.pause();
		login.findViewById(button).performClick();
		waitFor("the login screen to close", login::isFinishing);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
