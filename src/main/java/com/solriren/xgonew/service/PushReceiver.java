package com.solriren.xgonew.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收推送消息，把消息内容（EXTRA_MESSAGE、EXTRA_EXTRA）转给NotifyService
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(NotifyService.MESSAGE_RECEIVED_ACTION)
				.putExtra(NotifyService.KEY_MESSAGE, intent.getExtras()));
	}
}
