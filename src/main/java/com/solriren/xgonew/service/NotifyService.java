/*
 * Background service that listens for the app's push-message broadcast and routes each message
 * according to whether the app is in the foreground. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service. When the app is visible,
 * the message bundle is re-broadcast to an activity-level action. Otherwise a custom-layout system
 * notification is shown that reopens MainActivity with the bundle attached.
 */
package com.solriren.xgonew.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.Manifest;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.MainActivity;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotifyService extends Service {
	private static final String TAG = NotifyService.class.getSimpleName();
	private Context context;
	/** 推送消息接收 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.solriren.xgoNews.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;
	/**
	 * Senders must put the push payload as a Bundle under this extra key.
	 */
	public static final String KEY_MESSAGE = "Ser_message";

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.v(TAG, "NotifyService is onCreate");
		// 监听推送消息
		registerMessageReceiver();
		// 初始化服务,获取上下文
		initService();
	}

	private void initService() {
		context = this.getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving it out would leak the receiver after
		// the service is gone.
		unregisterReceiver(mMessageReceiver);

	}

	/**
	 * 推送消息广播
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// 只接收持有JPUSH_MESSAGE权限（本应用签名）的发送者的广播
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	/**
	 * 
	 * @ClassName: MessageReceiver
	 * @Description: 接受一条推送消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Filters on the action again even though the IntentFilter only lists this one.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// 获取消息的具体内容
				Bundle message = intent.getBundleExtra(KEY_MESSAGE);
				boolean isBackground = SystemUtils
						.isApplicationBroughtToBackground(context);
				LogUtils.v(TAG, isBackground + "");
				LogUtils.v(TAG, message.getString(JPushInterface.EXTRA_MESSAGE));
				if (!isBackground) {
					Intent msgIntent = new Intent();
					msgIntent.setAction("ACTIVITY.MESSAGE_RECEIVED_ACTION");
					// Receivers of this broadcast must read the extra key "NofityMessage", which
					// is spelled differently from the "NotfiyMessage" key used for the
					// notification intent below.
					msgIntent.putExtra("NofityMessage", message);
					context.sendBroadcast(msgIntent);
				} else {

					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					RemoteViews remoteView = new RemoteViews(getPackageName(),
							R.layout.push_notification);

					remoteView.setImageViewResource(R.id.v_icon_push,
							R.drawable.icon);

					// 创建通知
					Notification noti = new Notification();
					noti.icon = R.drawable.icon;
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					noti.flags = Notification.FLAG_AUTO_CANCEL;
					noti.defaults = Notification.DEFAULT_SOUND;

					noti.contentView = remoteView;

					Intent msgIntent = new Intent();
					msgIntent.setClass(context, MainActivity.class);
					msgIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					msgIntent.putExtra("isNotify", true);
					msgIntent.putExtra("NotfiyMessage", message);

					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, msgIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					noti.setLatestEventInfo(context, "XGO新闻",
							message.getString(JPushInterface.EXTRA_MESSAGE),
							contentIntent);
					// A fixed id of 1 means each new message replaces the previous notification
					// instead of adding another.
					notificationManager.notify(1, noti);
				}

			}
		}

	}
	private String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.getDefault());
		String time = sdf.format(System.currentTimeMillis());
		return time;
	}

}
