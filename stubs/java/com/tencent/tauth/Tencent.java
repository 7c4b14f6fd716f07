// Stand-in for the QQ (Tencent) SDK: no network, no QQ app. Sign-in succeeds only for the account
// a test set with setTestAccount; every answer is given synchronously on the caller's thread.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	// Test hook: the QQ account sign-in answers with (openid, nickname, figureurl_qq_2); null openid = none.
	public static String testOpenId, testNickname, testAvatarUrl;
	// Test hook: the Bundle given to the last shareToQzone call.
	public static volatile Bundle lastShare;

	private String openId;

	public static void setTestAccount(String openId, String nickname, String avatarUrl) {
		testOpenId = openId;
		testNickname = nickname;
		testAvatarUrl = avatarUrl;
	}

	public static Tencent createInstance(String appId, Context context) {
		// The appId and context are ignored here. The QQ SDK ties the instance to the app
		// registered under appId.
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return 0;
		}
		openId = testOpenId;
		// Only openid goes into the answer. The QQ SDK's login answer also carries access_token
		// and expires_in.
		JSONObject json = new JSONObject();
		try {
			json.put("openid", openId);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(json);
		return 0;
	}

	public boolean isSessionValid() {
		return openId != null;
	}

	public void logout(Context context) {
		openId = null;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		listener.onComplete(new JSONObject());
	}
}
