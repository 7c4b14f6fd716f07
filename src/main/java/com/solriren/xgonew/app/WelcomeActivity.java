/*
 * Splash screen that plays a chained icon animation, syncs a clock offset with the server and
 * after three seconds opens the guide on first install or the main screen otherwise. On each
 * resume with a network it fetches the server time, stores the server-minus-client difference in
 * preferences, derives the authorization token, saves it in Common.ENCODE and uses it to fetch a
 * promo picture. The picture URL and its link reach the UI thread through the handler, which shows
 * the image and keeps the link for taps. Leaving the screen finishes it, and the pending
 * navigation then does not happen.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.MD5;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面 如果不是第一次打开应用直接跳转到主页面
 *
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseMainActivity implements Animation.AnimationListener  {
	private static final String  TAG=WelcomeActivity.class.getSimpleName();
	@ViewInject(R.id.welcome_icon)
	private ImageView icon_start;
	@ViewInject(R.id.after_icon)
	private ImageView icon_end;
	@ViewInject(R.id.welcome_desc)
	private ImageView desc;
	@ViewInject(R.id.welcome_show)
	private ImageView show;
	/**
	 * Built once in onCreate and reused by the handler whenever the promo picture is displayed.
	 */
	private DisplayImageOptions options;
	private String outUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewUtils.inject(this);
		// Changes the default time zone for the whole process, so every later date formatting in
		// the app uses GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT")); 
		initAnim();
		// Swipe-back is turned off so the splash cannot be dragged away.
		setSwipeBackEnable(false);
		/**
		 * 初始化加载图片的加载属性，内存缓存，磁盘缓存和图片显示的模式
		 */
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_bg) //等待时显示图片
				.showImageForEmptyUri(R.drawable.ic_empty)  //空时显示图片
				.showImageOnFail(R.drawable.ic_error)  //失败时显示图片
				.cacheInMemory(true)  //图片放入内存缓存
				.cacheOnDisk(true)   //图片放到磁盘缓存
				.considerExifParams(true)   //是否获取exif信息（图片方向、地理位置..）
				.build();
		// Navigates after a fixed 3 s wait, whatever the network requests have done, unless the
		// screen was left meanwhile (onPause finishes it). An interrupt means no navigation at all.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent();
					// The first-install flag is cleared as soon as the guide is chosen, so the
					// guide is shown only once.
					if (PreferenceUtils.firstInstall(WelcomeActivity.this)) {
						intent.setClass(WelcomeActivity.this, GuideActivity.class);
						PreferenceUtils
								.setFirstInstall(WelcomeActivity.this, false);
					} else {
						intent.setClass(WelcomeActivity.this, MainActivity.class);
					}
					// Called from the background thread after the wait; isFinishing above keeps it
					// from starting a screen after this one was left.
					WelcomeActivity.this.startActivity(intent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push are resumed only with a network, while onPause pauses them every
		// time.
		if (isConnection) {
			MobclickAgent.onResume(this);
			JPushInterface.onResume(this);
			requsetNet("http://api.backend.example/"+getString(R.string.url_time));
		} else {
			Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
		}

	}
 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// Finishing on pause means returning to the app never shows the splash again and stops the
		// delayed navigation.
		finish();

	}
	/**
	 * Starts the first animation; its end, in onAnimationEnd, drives the rest of the sequence.
	 */
	private void initAnim() {
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.icon_move);
		loadAnimation.setAnimationListener(this);
		icon_start.setAnimation(loadAnimation);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	@OnClick({ R.id.welcome_show })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_show:
			jumpWeb(outUrl);
		}
		
	}
	
	private void jumpWeb(String mUrl){
		// 图片链接还没取到（未联网或请求失败）时不跳转
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}
		Uri uri = Uri.parse(mUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void requsetNet(String url) {
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result != null) {
							parseTimeResult(result.result);
						}
					}
				});
	}

	/**
	 * Same layered shape as the update reply: entity and data are strings holding JSON. A missing
	 * key throws and is only printed, so no offset is stored, no token is made and no picture is
	 * requested.
	 */
	protected void parseTimeResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json != null) {
				String code = json.getString("code");
				String message = json.getString("message");
				String entity = json.getString("entity");
				if (!TextUtils.isEmpty(message)) {
					if ("success".equals(message)) {
						JSONObject object = new JSONObject(entity);
						if (object != null) {
							String data = object.getString("data");
							if (!TextUtils.isEmpty(data)) {
								JSONObject data2 = new JSONObject(data);
								if (data2 != null) {
									String GMTTimeStamp = data2.getString("GMTTimeStamp");
									String expire = data2.getString("Expire");
									handlerTime(GMTTimeStamp, expire);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Common.ENCODE is a shared static, so other screens can reuse this token without recomputing
	 * it.
	 */
	private void handlerTime(String GMTTimeStamp, String expire) {
			String finalTime = getGMT(GMTTimeStamp, expire);
			String enCode = enCode(finalTime, "YOUR_SECRET_KEY");
			Common.ENCODE = enCode;
			requsetPic(enCode);
	}
	
	private void requsetPic(String encode){
		HttpUtils httpUtils=new HttpUtils(5000);
		RequestParams params=new RequestParams();
		params.addHeader("Xgo-Authorization", encode);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.backend.example/"+ getString(R.string.load_pic), params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.v(TAG, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(result!=null){
					parsePicData(result.result);
				}
				
			}
		});
	}
	
	/**
	 * Reads PicUrl and Url from the nested data object and passes both to the handler; failures
	 * end like those of parseTimeResult.
	 */
	protected void parsePicData(String result) {
		 LogUtils.v(TAG, result);
		try {
			JSONObject json = new JSONObject(result);
			if (json != null) {
				String code = json.getString("code");
				String message = json.getString("message");
				String entity = json.getString("entity");
				if (!TextUtils.isEmpty(message)) {
					if ("success".equals(message)) {
						JSONObject object = new JSONObject(entity);
						if (object != null) {
							String data = object.getString("data");
							if (!TextUtils.isEmpty(data)) {
								JSONObject data2 = new JSONObject(data);
								if (data2 != null) {
									String picUrl  = data2.getString("PicUrl");
									String url  = data2.getString("Url");
									 Message msg=new Message();
									Bundle bundle=new Bundle();
									bundle.putString("PicUrl", picUrl);
									bundle.putString("Url", url);
									msg.setData(bundle);
									// what is left at its default; the handler ignores it and
									// reads only the two bundle keys.
									handler.sendMessage(msg);
									 LogUtils.v(TAG, picUrl);
									 LogUtils.v(TAG, url);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			String PicUrl=bundle.getString("PicUrl");
			// outUrl stays null until this message arrives; a tap before it opens nothing.
			outUrl=bundle.getString("Url");
			ImageLoader.getInstance().displayImage(PicUrl, show,options);
		}
	};

	/**
	 * The stored difference is what SetActivity adds later. Example: client 990 s and server 1000
	 * s store 10, and finalTime = 990 + 10 = 1000, which equals the server time.
	 */
	private String getGMT(String GMTTimeStamp, String expire) {
		// 获取客户端时间(GMT时间)
		 long clentTime = (System.currentTimeMillis() - 1000 *60 * 60* 8) / 1000;
		
		// 获取服务器端时间
		long serviceTime = Long.parseLong(GMTTimeStamp);
		// 获取时间差
		long differenceTime = serviceTime - clentTime;
		PreferenceUtils.setDifferenceTime(this, differenceTime);
		// 获得加密算法时间
		long finalTime = clentTime + differenceTime;
		LogUtils.v(TAG, finalTime+"");
		return finalTime + "";
	}

	/**
	 * Same scheme as SetActivity's enCode, so both screens send tokens in one format.
	 */
	@SuppressLint("DefaultLocale")
	private String enCode(String finalTime, String KEY) {
		String ss1 = MD5.md5("" + KEY + finalTime);
		String ss2 = MD5.md5(ss1 + finalTime.substring(2, finalTime.length()));
		String ss3 = Base64.encode((ss2 + finalTime).getBytes());
		return ss3;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * Chains the rest: desc plays "happy", whose start launches after_icon on icon_end, hiding
	 * icon_start as it starts and showing icon_end when it ends; desc appears when "happy" ends,
	 * and the promo image fades in with bgshow at once.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Animation news = AnimationUtils.loadAnimation(this, R.anim.happy);
		news.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				Animation after_icon = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.after_icon);
				after_icon.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						icon_start.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						icon_end.setVisibility(View.VISIBLE);
					}
				});
				icon_end.setAnimation(after_icon);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				desc.setVisibility(View.VISIBLE);
			}
		});
		desc.setAnimation(news);
		show.setVisibility(View.VISIBLE);
		show.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bgshow));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
