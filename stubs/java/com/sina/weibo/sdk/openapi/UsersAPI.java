// Stand-in for the Sina Weibo SDK's users API: show answers, synchronously, the account set on
// SsoHandler.setTestAccount as JSON, for a valid token of that account; anything else fails.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		if (token == null || !token.isSessionValid()
				|| !String.valueOf(uid).equals(SsoHandler.testUid)) {
			listener.onWeiboException(new WeiboException("no such user: " + uid));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("idstr", SsoHandler.testUid);
			json.put("screen_name", SsoHandler.testScreenName);
			json.put("avatar_hd", SsoHandler.testAvatarUrl);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(json.toString());
	}
}
