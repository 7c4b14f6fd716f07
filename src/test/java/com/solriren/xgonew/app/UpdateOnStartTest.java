/*
 * Checks the update flow started by the main screen. A newer server version brings up the update
 * dialog. Accepting it downloads the archive with percentage notifications, and the install thread
 * must end without starting the installer. A refused reply must bring up no dialog. offer() picks
 * out the update dialog by its title, so other alert dialogs are ignored.
 */
package com.solriren.xgonew.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateOnStartTest extends AppTestBase {

	@Test
	public void newerVersionIsDownloadedWithProgressThenCheckedBeforeInstalling() {
		server.setUpdateVersion("1.1");
		new File(Common.INSTALL_APK_PATH).delete();
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor("update offer", () -> offer() != null);
		AlertDialog offer = offer();
		assertEquals("1. 新增图集浏览\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// One main-looper task at a time, so each progress notification is seen before the next.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> progress = new ArrayList<String>();
		// The download starts a thread that waits 300 ms, then checks the archive before installing.
		Thread install = null;
		ShadowLooper looper = shadowOf(getMainLooper());
		// Ends once the install thread is found and dead; the 15 s limit is checked only while the
		// looper is idle.
		for (long end = System.currentTimeMillis() + 15000; install == null || install.isAlive(); ) {
			if (looper.isIdle()) {
				if (System.currentTimeMillis() > end) {
					fail("no install check");
				}
				// The thread is searched for only after at least one progress reading and once
				// every notification is gone.
				if (install == null && !progress.isEmpty() && shadowOf(nm).getAllNotifications().isEmpty()) {
					install = SetActivityTest.threadIn(MainActivity.class);
				}
				Thread.yield();
			} else {
				looper.runOneTask();
			}
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// Inflates the custom notification view to read its percentage text.
				TextView p = (TextView) n.contentView.apply(main, null).findViewById(R.id.tv_notify_p);
				progress.add(p.getText().toString());
			}
		}
		assertFalse(progress.isEmpty());
		// The first reading must be a bare percentage, such as 37%.
		assertTrue(progress.get(0), progress.get(0).matches("\\d+%"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertTrue(new File(Common.INSTALL_APK_PATH).length() > 0);
		// The served archive is not signed like this app, so the installer stays closed.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusedReplyOffersNothing() {
		// A clock offset far off the server's time makes the auth header stale, so the server refuses.
		PreferenceUtils.setDifferenceTime(context(), -100000);
		// Counted from here, since refusals may already be recorded.
		int before = server.refusedCount();
		launch(MainActivity.class, new Intent());
		// The feed's and the update's requests both refused, and the update's reply handled.
		waitFor("the refusals", () -> server.refusedCount() >= before + 2 && Thread.getAllStackTraces().keySet()
				.stream().noneMatch(t -> t.getName().equals("HttpUtils")));
		// The wait also required that no HttpUtils thread is alive; idling then runs the reply
		// handling posted to the main thread before the no-dialog check.
		shadowOf(getMainLooper()).idle();
		assertNull(offer());
	}

	private static AlertDialog offer() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog with the update title counts; String.valueOf keeps a null title from
		// throwing.
		return d != null && "新版本".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}
}
