/*
 * Sends JPush message broadcasts into the app and checks both ways a push reaches the user. With
 * MainActivity in front, a NotifyDialog shows the text, and its confirm button opens the named
 * news item. With the process reported as cached, a notification is posted instead, and its tap
 * goes through MainActivity, which forwards to the item's screen. newsType picks that screen: "1"
 * gives NextPageActivity and "2" gives AtlasActivity. A push without extras only informs, so
 * confirming or tapping it opens nothing.
 */
package com.solriren.xgonew.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.AtlasActivity;
import com.solriren.xgonew.app.MainActivity;
import com.solriren.xgonew.app.NextPageActivity;
import com.solriren.xgonew.view.NotifyDialog;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTestBase {

	@Before
	public void createService() {
		server.setUpdateVersion("1.0");
		// The service is created, not started: only its onCreate runs, before any push is sent.
		Robolectric.buildService(NotifyService.class).create();
	}

	/** A push naming a news item, or with no newsId a push with no extras. */
	private static void push(String text, String newsId, String newsType) {
		// setPackage limits the broadcast to this app's receivers. The extras JSON carries newsId
		// and newsType as strings.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context().getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, text);
		if (newsId != null) {
			push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"newsId\":\"" + newsId + "\",\"newsType\":\"" + newsType + "\"}");
		}
		context().sendBroadcast(push);
		// Idling the main looper runs the receivers and whatever they post, so the dialog or
		// notification exists once push returns.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void foregroundPushShowsTheDialogWhoseConfirmOpensTheArticle() {
		MainActivity main = launch(MainActivity.class, new Intent());
		push("新线今日开通", "112", "1");
		NotifyDialog dialog = (NotifyDialog) ShadowDialog.getLatestDialog();
		assertEquals("新线今日开通", ((TextView) dialog.findViewById(R.id.dialog_tv_notify)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		Intent open = nextStarted(main);
		assertEquals(NextPageActivity.class.getName(), open.getComponent().getClassName());
		// Confirm opens NextPageActivity with the pushed newsId and closes the dialog.
		assertEquals("112", open.getStringExtra("newsId"));
		assertFalse(dialog.isShowing());

		push("今晚有流星雨", null, null);
		dialog = (NotifyDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		assertFalse(dialog.isShowing());
		// Without extras, confirm only closes the dialog and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backgroundPushNotifiesAndItsTapOpensTheAtlasThroughMain() {
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
				context().getPackageName(), 1, null);
		// Marking the app's own process IMPORTANCE_CACHED makes the app look backgrounded to
		// ActivityManager queries, so this push becomes a notification instead of a dialog.
		app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(app));
		push("候鸟云集", "111", "2");
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The push is posted under notification id 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("候鸟云集", shadowOf(n).getContentText().toString());
		// getSavedIntent returns the intent the PendingIntent would deliver, and MainActivity is
		// built with it as a tap would do.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
		Intent open = nextStarted(main.get());
		// Main forwards the type "2" push to AtlasActivity, carrying newsId 111.
		assertEquals(AtlasActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("111", open.getStringExtra("newsId"));
		// Back from the atlas the main screen stays.
		main.pause().stop().restart().resume();
		// Coming back runs main's restart and resume, yet nothing is started again, so the forward
		// does not repeat.
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		push("今晚有流星雨", null, null);
		// The second push reuses id 1 and replaces the first notification. Its intent carries no
		// news, so main opens nothing.
		tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertNull(shadowOf(launch(MainActivity.class, tap)).getNextStartedActivity());
	}
}
