// Stand-in for the JPush SDK: no push service here. A test delivers a push by sending the
// ACTION_MESSAGE_RECEIVED broadcast with the EXTRA_MESSAGE / EXTRA_EXTRA extras.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * init does nothing here, while JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
