/*
 * Checks LoginActivity's QQ and Weibo sign-in through the Tencent and SsoHandler classes, whose
 * setTestAccount supplies the account each click yields. The agreement checkbox enables or
 * disables both buttons. Each sign-in binds the account on the NewsServer, stores ids and profile
 * in preferences and closes the screen. open() clears both accounts and the static mTencent before
 * launching, so nothing carries over between tests.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.tencent.tauth.Tencent;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class LoginActivityTest extends AppTestBase {
	private LoginActivity login;

	@Before
	public void open() {
		Tencent.setTestAccount(null, null, null);
		SsoHandler.setTestAccount(null, null, null);
		LoginActivity.mTencent = null;
		login = launch(LoginActivity.class, new Intent());
	}

	@Test
	public void agreementCheckboxTogglesBothButtons() {
		CheckBox agree = (CheckBox) login.findViewById(R.id.login_userread_check);
		// The box starts checked, so the first click clears it and disables both buttons.
		agree.performClick();
		assertFalse(login.findViewById(R.id.login_qq_bt).isClickable());
		assertFalse(login.findViewById(R.id.login_blog_bt).isClickable());
		agree.performClick();
		assertTrue(login.findViewById(R.id.login_qq_bt).isClickable());
		assertTrue(login.findViewById(R.id.login_blog_bt).isClickable());
	}

	@Test
	public void qqSignInBindsTheAccount() {
		Tencent.setTestAccount("QQ-OPENID-7", "小青", "http://img.example/qq7.png");
		login.findViewById(R.id.login_qq_bt).performClick();
		// QQ binds as Type 1 with source 2 stored locally; Weibo below binds as Type 2 with source
		// 1.
		assertSignedIn("QQ-OPENID-7", "1", "小青", "2", "http://img.example/qq7.png");
	}

	@Test
	public void weiboSignInBindsTheAccount() {
		SsoHandler.setTestAccount("5566778899", "微博小白", "http://img.example/wb.png");
		login.findViewById(R.id.login_blog_bt).performClick();
		assertSignedIn("5566778899", "2", "微博小白", "1", "http://img.example/wb.png");
	}

	/** Bound on the server as type, its UserId/CheckCode kept, nickname/source/avatar stored, screen closed. */
	private void assertSignedIn(String bindId, String type, String nick, String from, String avatar) {
		// Everything else is checked only after userid appears in preferences.
		waitFor("the bound account stored", () -> PreferenceUtils.getUserInfo(login).get("userid") != null);
		assertTrue(login.isFinishing());
		// Finds the server's record by BindUserId; get() fails the test if there is none.
		Map<String, String> user = server.users().stream().filter(u -> u.get("BindUserId").equals(bindId))
				.findFirst().get();
		assertEquals(type, user.get("Type"));
		assertEquals(nick, user.get("Name"));
		assertEquals(avatar, user.get("HeadPic"));
		Map<String, String> info = PreferenceUtils.getUserInfo(login);
		assertEquals(user.get("UserId"), info.get("userid"));
		assertEquals(user.get("CheckCode"), info.get("checkcode"));
		Map<String, String> three = PreferenceUtils.getThreeLocalLogin(login);
		assertEquals(nick, three.get("nikename"));
		assertEquals(from, three.get("from"));
		assertEquals(avatar, three.get("headurl"));
		assertTrue(PreferenceUtils.getLogin(login));
	}

	@Test
	public void agreementPageAndBack() {
		login.findViewById(R.id.login_user_read).performClick();
		assertEquals(UserReadActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		login.findViewById(R.id.login_back).performClick();
		assertTrue(login.isFinishing());
	}
}
