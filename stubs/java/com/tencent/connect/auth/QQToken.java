// Stand-in for the QQ (Tencent) SDK's session token: only the signed-in openid.
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;

	/**
	 * This takes the openid; the QQ SDK's constructor takes the app id.
	 */
	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
