// Stand-in for the QQ (Tencent) SDK's user-info call: answers, synchronously, the test account
// set on Tencent.setTestAccount when the token belongs to it, else onCancel.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token == null || token.getOpenId() == null
				|| !token.getOpenId().equals(Tencent.testOpenId)) {
			listener.onCancel();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", Tencent.testNickname);
			json.put("figureurl_qq_2", Tencent.testAvatarUrl);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(json);
	}
}
