// Stand-in for the Sina Weibo SDK's access token: uid, access_token and expires_in (seconds).
package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String uid;
	private final String token;
	private final long expiresTime;

	private Oauth2AccessToken(String uid, String token, String expiresIn) {
		this.uid = uid;
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
		}
		this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		return new Oauth2AccessToken(values.getString("uid"),
				values.getString("access_token"), values.getString("expires_in"));
	}

	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject o = new JSONObject(json);
			return new Oauth2AccessToken(o.optString("uid"),
					o.optString("access_token"), o.optString("expires_in"));
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0
				&& System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
