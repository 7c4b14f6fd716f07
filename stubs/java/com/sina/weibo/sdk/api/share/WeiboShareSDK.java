// Stand-in for the Sina Weibo SDK's share entry: a device without the Weibo app unless a test
// sets weiboAppInstalled; sendRequest opens nothing, it keeps the request.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
	// Test hook: true makes the share API answer as a device with the Weibo app installed.
	public static boolean weiboAppInstalled;
	// Test hook: the request given to the last sendRequest call.
	public static BaseRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return weiboAppInstalled;
			}

			public int getWeiboAppSupportAPI() {
				// This level is fixed here; the SDK reads the supported level from the installed
				// Weibo app.
				return weiboAppInstalled ? 10351 : -1;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
