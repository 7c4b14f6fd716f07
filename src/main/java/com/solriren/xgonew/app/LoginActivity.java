/*
 * Signs a user in with QQ or Sina Weibo, binds that third-party account on the news service and
 * returns the profile to the caller as the activity result. A QQ click logs in through Tencent,
 * keeps the openid, fetches the profile and posts it as message 0 to mHandler. A Weibo click runs
 * web authorization, keeps the uid, fetches the user through UsersAPI and posts message 2.
 * mHandler reads the nickname and avatar from either message, calls threeLogin to bind the account
 * with a GET request, saves the login to preferences and sets the result. The user-agreement
 * checkbox gates both login buttons.
 */
package com.solriren.xgonew.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.common.VolloyRequest;
import com.solriren.xgonew.net.GetHttpData;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "LoginActivity";
	@ViewInject(R.id.login_back)
	private ImageView login_back;
	@ViewInject(R.id.login_qq_bt)
	private Button login_qq_bt;// qq登陆
	@ViewInject(R.id.login_blog_bt)
	private Button login_blog_bt;// 新浪微博登陆按钮
	@ViewInject(R.id.login_userread_check)
	private CheckBox login_userread_check;
	@ViewInject(R.id.login_user_read)
	private TextView login_user_read;// 用户协议内容
	/**
	 * Created in init and used only by threeLogin for the bind request.
	 */
	private RequestQueue mVolleyQueue;

	/**
	 * Parses the bind response into the list whose first two entries are saved as user info.
	 */
	private GetHttpData commentdata;
	private AuthInfo mAuthInfo;

	/** 微博授权 Token */
	private Oauth2AccessToken mAccessToken;

	private SsoHandler mSsoHandler;
	/**
	 * Static, so the Tencent instance outlives this activity and is replaced on every QQ click.
	 */
	public static Tencent mTencent;
	public String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Holds the QQ openid or the Weibo uid; it is set before the profile message reaches mHandler,
	 * which reads it.
	 */
	private String userid;
	private String Nikename;
	private String headurl;
	private String nicknameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);

		// init must run before any click can reach threeLogin, since that method adds to
		// mVolleyQueue.
		init();
		initLayout();
	}

	private void init() {
		mVolleyQueue = Volley.newRequestQueue(this);
		commentdata = new GetHttpData();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initLayout() {
		login_back.setOnClickListener(this);
		login_qq_bt.setOnClickListener(this);
		login_blog_bt.setOnClickListener(this);
		// Checked by default, so both login buttons start enabled with their normal backgrounds.
		login_userread_check.setChecked(true);// 默认选中
		login_user_read.setOnClickListener(this);// 用户协议被选中

		// 监听是否同意用户协议
		login_userread_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							login_qq_bt.setClickable(true);
							login_blog_bt.setClickable(true);
							login_qq_bt
									.setBackgroundResource(R.drawable.btn_login_qq);
							login_blog_bt
									.setBackgroundResource(R.drawable.btn_login_sina);
						} else {
							// Unticking the agreement makes both login buttons unclickable and
							// swaps in the off drawables; ticking it again restores them.
							login_qq_bt.setClickable(false);
							login_blog_bt.setClickable(false);
							login_qq_bt
									.setBackgroundResource(R.drawable.login_button_qq_off);
							login_blog_bt
									.setBackgroundResource(R.drawable.login_button_sina_off);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:// 返回键
			finish();
			// Called right after finish so the exit plays this pair of animations instead of the
			// default.
			overridePendingTransition(R.anim.push_to_nothing,
					R.anim.out_form_botton);

			break;
		case R.id.login_qq_bt:// QQ登陆按钮
			onQQClickLogin();
			break;
		case R.id.login_blog_bt:// 新浪微博登陆按钮
			onSinaClickLogin();
			
			break;
		case R.id.login_user_read:// 用户协议内容跳转
			Intent intent = new Intent(this, UserReadActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
			break;
		}

	}

	private void onSinaClickLogin() {
		// 创建微博API接口类实例

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// A new AuthInfo and SsoHandler are made on every click, so each attempt starts a fresh
		// authorization.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);// 初始化SsoHandler

		// 回掉
		try {
			// Always uses the web flow; the outcome arrives in AuthListener.
			mSsoHandler.authorizeWeb(new AuthListener());
		} catch (Exception e) {
		}
	}

	/***
	 * nickname = 昵称 
	 * headurl=头像 
	 * who=1（QQ）=2（新浪）
	 * */
	private void threeLogin(String nikename, String headerurl, String userid,
			String who) {
		// 进行Url编码
		try {
			// The results go into the encode and enname fields; if encoding fails, the previous
			// values (null on the first call) end up in the URL.
			encode = URLEncoder.encode(headerurl, "utf-8");
			enname = URLEncoder.encode(nikename, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 账号的绑定
		String url = "?BindUserId=" + userid + "&Type=" + who
				+ "&From=2&Name=" + enname + "&HeadPic=" + encode;

		// userid is added without encoding; for userid "123", who "1" and nickname "a b", the
		// query starts "?BindUserId=123&Type=1&From=2&Name=a+b".
		Uri.Builder builder = Uri.parse("http://service.newsapp.example/newsapp/v1/user/" + url).buildUpon();

		// The last argument is the value of TimeUtils.handlerSeft, computed once when the request
		// is built.
		VolloyRequest stringRequest = new VolloyRequest(Method.GET,
				builder.toString(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// getLoginBackData must return at least two entries, otherwise get(1)
						// throws inside the callback.
						List<String> listData = commentdata
								.getLoginBackData(response);
						PreferenceUtils.setUserInfo(getApplicationContext(),
								listData.get(0), listData.get(1));

						System.out.println(listData);

						// Both success and error close the activity, so on the QQ path the bind
						// request decides when this screen goes away.
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						System.out.print(error);
					}
				}, TimeUtils.handlerSeft(this));

		// 将请求加入队列
		mVolleyQueue.add(stringRequest);
	}

	public void onQQClickLogin() {
		mTencent = Tencent.createInstance(mAppid, LoginActivity.this);
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				// The openid is read before the profile request, so it is already in userid when
				// message 0 arrives.
				try {
					// 登录成功获取openid
					userid = values.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserInfo info = new UserInfo(LoginActivity.this, mTencent
						.getQQToken());
				IUiListener listener = new IUiListener() {

					@Override
					public void onError(UiError arg0) {
					}

					@Override
					public void onComplete(Object arg0) {
						// Wraps the profile JSON in message 0 so that mHandler processes it.
						JSONObject json = (JSONObject) arg0;
						Message msg = new Message();
						msg.obj = json;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onCancel() {
					}
				};
				info.getUserInfo(listener);

			}
		};

		// With a still-valid session, login is skipped and no listener runs, so the click does
		// nothing.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", listener);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 carries QQ profile JSON; message 2 carries a Weibo User.
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// A response without a nickname is ignored; figureurl_qq_2 must also be present,
				// or getString throws and nothing is saved.
				if (response.has("nickname")) {
					try {
						Nikename = response.getString("nickname");
						headurl = response.getString("figureurl_qq_2");
						// 账号的绑定
						threeLogin(Nikename, headurl, userid, "1");
						// 保存值
						PreferenceUtils.setThreeLoginData(LoginActivity.this,
								Nikename, "2", headurl);
						PreferenceUtils.setLoginData(LoginActivity.this, true);

						Intent intent = new Intent();
						intent.putExtra("Nikename", Nikename);
						intent.putExtra("headurl", headurl);
						intent.putExtra("userid", userid);
						intent.putExtra("from", "2");
						// The result is set here, but finish comes from threeLogin's callback.
						setResult(RESULT_OK, intent);
						Log.e(TAG, "--"+nicknameString);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (msg.what == 2) {
				User user = (User) msg.obj;
				Nikename = user.screen_name;
				headurl = user.avatar_hd;
				// 账号的绑定
				threeLogin(Nikename, headurl, userid, "2");
				PreferenceUtils.setThreeLoginData(LoginActivity.this, Nikename,
						"1", headurl);
				PreferenceUtils.setLoginData(LoginActivity.this, true);

				Intent intent = new Intent();
				intent.putExtra("Nikename", Nikename);
				intent.putExtra("headurl", headurl);
				intent.putExtra("userid", userid);
				intent.putExtra("from", "1");
				setResult(RESULT_OK, intent);
				// Finishes right away; threeLogin's callbacks call finish again when the bind
				// request completes.
				finish();
			}

		};
	};
	Bitmap bitmap = null;

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token proceeds to the user lookup; otherwise an authentication-failure
			// toast is shown.
			if (mAccessToken.isSessionValid()) {

				UsersAPI usersapi = new UsersAPI(getApplicationContext(),
						"YOUR_WEIBO_APP_KEY", mAccessToken);
				// getUid must be numeric, or parseLong throws a NumberFormatException.
				long uid = Long.parseLong(mAccessToken.getUid());

				userid = String.valueOf(uid);

				usersapi.show(uid, mListener);
				// Shares the token through the static Common.MTOKEN.
				Common.MTOKEN = mAccessToken;
			} else {
				String code = values.getString("code");
				String message = "认证失败";
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "认证取消", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Parses the user lookup response into a User and passes it to mHandler as message 2.
			User user = User.parse(response);
			System.out.println(user);
			Message msg = new Message();
			msg.obj = user;
			msg.what = 2;
			mHandler.sendMessage(msg);
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(response);
			if (accessToken != null && accessToken.isSessionValid()) {
				Toast.makeText(LoginActivity.this, "登陆成功",
						Toast.LENGTH_SHORT).show();
			} else {
				LogUtil.d(TAG, "Failed to receive access token");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	};

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object counts as a failed login; only a non-empty
			// object reaches doComplete.
			if (null == response) {
				Toast.makeText(LoginActivity.this, "登录失败", 1000).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(LoginActivity.this, "登录失败", 1000).show();
				return;
			}
			Toast.makeText(LoginActivity.this, "登录成功", 1000).show();
			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook; onQQClickLogin overrides it to read the openid and fetch the profile.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Written by threeLogin and read when it builds the bind URL, so they keep the last encoded
	 * values between calls.
	 */
	private String encode;
	private String enname;

};
