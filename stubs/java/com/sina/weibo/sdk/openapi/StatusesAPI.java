// Stand-in for the Sina Weibo SDK's statuses API: posts nothing and answers, synchronously, a
// small JSON of the status.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, listener);
	}

	/**
	 * The image URL, picture id and coordinates are ignored here; the SDK sends them with the
	 * status.
	 */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat,
			String lon, RequestListener listener) {
		post(status, listener);
	}

	private static void post(String text, RequestListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("text", text);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(json.toString());
	}
}
