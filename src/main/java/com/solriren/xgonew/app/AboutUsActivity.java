/*
 * Shows the about screen, with two tappable rows: one opens a web address in whatever app handles
 * it, and the other copies a fixed account name to the clipboard. Views are bound by xUtils
 * annotations, and one annotated handler takes all clicks. Analytics are paused and resumed along
 * with the activity.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.utils.TextUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 *
 */
@SuppressWarnings("deprecation")
public class AboutUsActivity extends BaseMainActivity{

	@ViewInject(R.id.tv_about_about)
	private TextView title_01;
	
	@ViewInject(R.id.tv_version_about)
	private TextView tv_version;
	
	@ViewInject(R.id.tv_context_about)
	private TextView title_des01;
	
	@ViewInject(R.id.tv_v_about)
	private TextView tv_versionCode;
	
	@ViewInject(R.id.about_tv_title01)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_aboutus_about)
	private TextView tv_title_02;
	
	@ViewInject(R.id.tv_net_about)
	private TextView tv_title_03;
	
	@ViewInject(R.id.tv_www_about)
	private TextView tv_title_des03;
	
	@ViewInject(R.id.tv_wx_about)
	private TextView tv_title_04;
	
	@ViewInject(R.id.tv_wxno_about)
	private TextView tv_title_des04;
	
	@ViewInject(R.id.btn_about_back)
	private Button btn_back;
	
	@ViewInject(R.id.rl_bottom01_about)
	private RelativeLayout rl_net;//点击跳转到网页
	
	@ViewInject(R.id.rl_bottom02_about)
	private RelativeLayout rl_wx;//点击复制微信号
	
	/**
	 * Obtained once in onCreate and used only by the copy row; this is
	 * android.content.ClipboardManager, whose plain-text setText is deprecated.
	 */
	private ClipboardManager copy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_aboutus);
		// Must run after setContentView: it fills the @ViewInject fields from the inflated layout
		// and wires the @OnClick handler below, and until then every view field is null.
		ViewUtils.inject(this);
		//得到剪切板管理器
		copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}
	
	/**
	 * Gives title_01, tv_title_02 and tv_title_03 the second typeface and every other text view
	 * the first.
	 */
	@SuppressWarnings("unused")
	private void initTypeFaceFonts() {
		TextUtils.setTextFont(this, tv_version);//font1
		TextUtils.setTextFont(this, tv_title);//font1
		TextUtils.setTextFont(this, tv_versionCode);//font1
		TextUtils.setTextFontBlog(this, title_01);//font2
		TextUtils.setTextFont(this, title_des01);//font1
		TextUtils.setTextFontBlog(this, tv_title_02);//font2
		TextUtils.setTextFontBlog(this, tv_title_03);//font2
		TextUtils.setTextFont(this, tv_title_des03);//font1
		TextUtils.setTextFont(this, tv_title_04);//font1
		TextUtils.setTextFont(this, tv_title_des04);//font1
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Kept paired with the onResume call so the analytics library sees matching pause and
		// resume reports for this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The xUtils annotation routes clicks from all three ids here, so no setOnClickListener calls
	 * are needed; an id added here needs its own case below.
	 */
	@Override
	@OnClick(value = { R.id.btn_about_back, R.id.rl_bottom01_about,
			R.id.rl_bottom02_about })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_back://返回键
			scrollToFinishActivity();
			break;
			
		case R.id.rl_bottom01_about://点击跳转到网页
			jumpWeb("http://www.news.example");
			break;
			
		case R.id.rl_bottom02_about://点击复制微信号到剪切板
			copy.setText("demo_wechat_account");
			showToast("复制成功");
			break;
		}
	}
	
	//用浏览器打开网页
	private void jumpWeb(String mUrl) {
		// ACTION_VIEW on an http URI lets the system choose an app that views web links.
		Uri uri = Uri.parse(mUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}
