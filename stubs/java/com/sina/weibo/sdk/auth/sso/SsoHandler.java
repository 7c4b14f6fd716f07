// Stand-in for the Sina Weibo SDK's sign-in: no web page, no network. Authorization succeeds
// only for the account a test set with setTestAccount; the answer is given synchronously.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	// Test hook: the Weibo account sign-in and UsersAPI.show answer (numeric uid); null uid = none.
	public static String testUid, testScreenName, testAvatarUrl;

	public static void setTestAccount(String uid, String screenName, String avatarUrl) {
		testUid = uid;
		testScreenName = screenName;
		testAvatarUrl = avatarUrl;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeWeb(WeiboAuthListener listener) {
		if (testUid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", testUid);
		// The token and its one-day lifetime are fixed here; the SDK takes them from the Weibo
		// server's answer.
		values.putString("access_token", "token-" + testUid);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
