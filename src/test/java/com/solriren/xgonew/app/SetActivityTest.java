/*
 * Covers the settings screen. Its rows must start the about, feedback and store-search intents and
 * show the share sheet. The update row must report up to date, offer a newer build, or ask for a
 * network. An unsigned download must never reach the installer, clearing must remove the cache
 * root, and logout must wipe login state. started() turns the next intent into a comparable
 * string, and threadIn() finds the screen's worker threads so tests can wait for them.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetActivityTest extends AppTestBase {

	private static SetActivity open() {
		return launch(SetActivity.class, new Intent());
	}

	private static String started(SetActivity set) {
		Intent next = nextStarted(set);
		// Explicit intents compare by target class; implicit ones by action and data URI joined
		// with a space, as in the rating row's intent.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void rowsOpenAboutShareRateAndFeedback() {
		SetActivity set = open();
		set.findViewById(R.id.rl_aboutus_settings).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(set));
		set.findViewById(R.id.rl_score_settings).performClick();
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pname:com.solriren.xgonew", started(set));
		set.findViewById(R.id.rl_feedback_settings).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(set));
		set.findViewById(R.id.rl_praise_settings).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertNotNull(sheet.findViewById(R.id.share_ll_qz));
		// With no store app installed, rating opens nothing.
		shadowOf(set.getApplication()).checkActivities(true);
		set.findViewById(R.id.rl_score_settings).performClick();
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void checkUpdateSaysLatestOffersNewerOrAsksForNetwork() {
		server.setUpdateVersion("1.0");
		SetActivity set = open();
		set.findViewById(R.id.rl_update_settings).performClick();
		waitFor("latest toast", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setUpdateVersion("1.1");
		set.findViewById(R.id.rl_update_settings).performClick();
		AlertDialog offer = waitForOffer();
		assertEquals("1. 新增图集浏览\n2. 修复已知问题", shadowOf(offer).getMessage().toString());

		offline();
		// A new screen is opened after going offline so that the check runs again from the start.
		open().findViewById(R.id.rl_update_settings).performClick();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	private static AlertDialog waitForOffer() {
		// Polls until an alert dialog exists and is showing, since the offer appears only after
		// the version reply arrives.
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void unsignedDownloadDoesNotOpenTheInstaller() {
		// Removing any old archive means the size check below proves that this download wrote the
		// file.
		new File(Common.INSTALL_APK_PATH).delete();
		SetActivity set = open();
		set.findViewById(R.id.rl_update_settings).performClick();
		waitForOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download starts a thread that waits 300 ms, then checks the archive before installing.
		Thread[] install = new Thread[1];
		// Waits first for the thread to appear and then for it to end, so the installer check runs
		// after its decision.
		waitFor("the install thread", () -> (install[0] = threadIn(SetActivity.class)) != null);
		waitFor("the install check", () -> !install[0].isAlive());
		assertTrue(new File(Common.INSTALL_APK_PATH).length() > 0);
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	/** A live thread running a nested class of owner (not the test's own thread). */
	protected static Thread threadIn(Class<?> owner) {
		// Scans every live thread's stack for a frame whose class starts with owner's name plus
		// '$', matching nested and anonymous classes but not owner itself. The calling thread is
		// skipped. Returns the first match in map order, or null.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (e.getKey() != Thread.currentThread() && f.getClassName().startsWith(owner.getName() + "$")) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void clearCacheDeletesTheCacheFolder() throws Exception {
		File photo = new File(Common.PHOTOCACHE_FOLDER, "a.jpg");
		photo.getParentFile().mkdirs();
		new FileOutputStream(photo).close();
		open().findViewById(R.id.rl_clear_settings).performClick();
		waitFor("cache cleared popup", () -> ShadowToast.getLatestToast() != null);
		// The check is on ROOT_CACHE, so the whole root must be deleted, not just the photo.
		assertFalse(new File(Common.ROOT_CACHE).exists());
		// The toast uses a custom view; its text is read from the first child.
		TextView text = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("缓存已清除", text.getText().toString());
	}

	@Test
	public void logoutConfirmsClearsStateAndHidesTheButton() {
		// Login flags, the third-party profile and the user ids are all set, so logout has
		// something to clear in each.
		PreferenceUtils.setLoginData(context(), true);
		PreferenceUtils.setLocalLoginData(context(), true);
		PreferenceUtils.setThreeLoginData(context(), "小青", "2", "http://img.example/qq7.png");
		PreferenceUtils.setUserInfo(context(), "1001", "abc");
		SetActivity set = open();
		View out = set.findViewById(R.id.btn_settings_out);
		assertEquals(View.VISIBLE, out.getVisibility());
		out.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm click before the toast and finish are checked.
		shadowOf(getMainLooper()).idle();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		assertFalse(PreferenceUtils.getLogin(context()));
		assertNull(PreferenceUtils.getThreeLocalLogin(context()).get("nikename"));
		assertEquals("", PreferenceUtils.getUserInfo(context()).get("userid"));
		assertEquals(View.INVISIBLE, open().findViewById(R.id.btn_settings_out).getVisibility());
	}
}
