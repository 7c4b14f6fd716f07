// Stand-in for the Sina Weibo SDK's user model: the two fields the app reads.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String screen_name;
	public String avatar_hd;

	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.screen_name = o.optString("screen_name");
			user.avatar_hd = o.optString("avatar_hd");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
