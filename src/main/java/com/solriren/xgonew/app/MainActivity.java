/*
 * Hosts the main screen, whose content scales down as the sliding menu opens, and runs three flows
 * that end in its main-thread handler. The first is an update check: it fetches version JSON and
 * compares it with the installed version, and may then download and install a new package. The
 * second is a broadcast receiver that passes push message bundles on to be shown as a dialog. The
 * third runs at start and opens a news page when the launching intent came from a notification.
 * onCreate registers the receiver and onDestroy unregisters it, so the two must stay paired, while
 * onPause and onResume toggle hasFocusable so push dialogs only open while the screen is in front.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.Manifest;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.model.UpdataInfo;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.MD5;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.SystemUtils;
import com.solriren.xgonew.view.NotifyDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CustomAnimation{

	/**
	 * Set true in onResume and false in onPause; handler case 1 shows a push dialog only while it
	 * is true, so messages arriving in the background are dropped, not queued.
	 */
	private boolean hasFocusable = true;
	
	private MessageReceiver mMessageReceiver;
	
	/**
	 * Action the receiver filters on; a sender must use this exact string and also hold the
	 * permission given at registration.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "ACTIVITY.MESSAGE_RECEIVED_ACTION";
	
	private static final String TAG = MainActivity.class.getSimpleName();
	
	public MainActivity() {
		super(R.string.anim_zoom, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
	        // Maps percentOpen 0..1 linearly to a scale of 0.75..1 about the canvas centre; for
	        // example, half open (0.5) gives 0.875.
	        float scale = (float) (percentOpen * 0.25 + 0.75);
	        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
	      }
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hasFocusable = false;
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hasFocusable = true;
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run exactly once per instance, because onDestroy unregisters the receiver
		// unconditionally, and unregistering one that was never registered throws.
		registerMessageReceiver();
		appUpdate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, not once in onCreate, which is why notifyJump has to consume its
		// flag.
		notifyJump();
	}
	
	 public void notifyJump() {
       
		 Intent intent=getIntent();
		boolean isNotify=intent.getBooleanExtra("isNotify", false);
		if(isNotify){
			// 只跳转一次，回到主页面时不再打开
			intent.removeExtra("isNotify");
			// The push payload bundle; its JPush extra field holds a JSON string that must contain
			// newsId and newsType.
			Bundle msg=intent.getBundleExtra("NotfiyMessage");
			Intent open = new Intent();
			try {
					String extal = msg.getString(JPushInterface.EXTRA_EXTRA, "");
					// A missing or malformed extra, or a missing newsId or newsType key, throws
					// JSONException, which is caught and printed so that no page opens.
					JSONObject jsonObject=new JSONObject(extal);
					if(jsonObject!=null){
						String newsId=jsonObject.getString("newsId");
						String newsType=jsonObject.getString("newsType");
						open.putExtra("newsId", newsId);
						open.putExtra("newsType", newsType);
						// newsType "1" opens the article page and any other value opens the atlas
						// page; both receive the same two extras.
						if("1".equals(newsType)){
							open.setClass(MainActivity.this, NextPageActivity.class);
							startActivity(open);
						}else{
							open.setClass(MainActivity.this, AtlasActivity.class);
							startActivity(open);
						}
					}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Pairs with the registration in onCreate.
	        unregisterReceiver(mMessageReceiver);

	    }
	 
	
	public void  registerMessageReceiver(){
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
       filter.addAction(MESSAGE_RECEIVED_ACTION);
       // 只接收持有JPUSH_MESSAGE权限（本应用签名）的发送者的广播
       registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		long secondTime=0;
		//退出app
		if(keyCode==KeyEvent.KEYCODE_BACK){
			secondTime=System.currentTimeMillis();
		
			// A back press within 800 ms of the last prompting press exits the process; otherwise
			// it shows the prompt and re-arms. For example, presses at t=1000 and t=1500 exit,
			// while presses at t=1000 and t=2000 only prompt again.
			if(secondTime-firstTime>800){
				 	Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
				 	firstTime=secondTime;
				 	// Consuming the key keeps the default back handling from finishing the
				 	// activity.
				 	return true;
				}else{
					
					Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
					System.exit(0);
			}
		}
		// Keys other than back fall through to the default handling.
		return super.onKeyUp(keyCode, event);
	}
	

	/**
	 * Time in ms of the last press that showed the exit prompt; it starts at 0, so the first back
	 * press always prompts.
	 */
	private Long  firstTime = 0l;
	
	
	/**
	 * app自动更新
	 */
	private void appUpdate(){
		HttpUtils httpUtils=new HttpUtils(5000);
		RequestParams params= new RequestParams();
		// The header is recomputed per request from the current adjusted clock via handlerSeft.
		params.addHeader("Xgo-Authorization", handlerSeft());
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://service.newsapp.example/"+getString(R.string.update)+"androidnew", params, new RequestCallBack<String>() {

			// Failures are ignored, so an unreachable server just means no update prompt this
			// launch.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0!=null) {
					parseUpdateData(arg0.result);
				}
			}
		});
	}
	
	/**
	 * 返回的版本信息json数据
	 * @param result
	 */
	private void parseUpdateData(String result ) {
		// Expects message equal to "success" and an entity whose data field holds Version, Package
		// and WhatsNew. Each level is read with getString and reparsed, so it accepts either a
		// nested object or a JSON-encoded string. Any missing key throws and abandons the check
		// silently.
		try {
			JSONObject object=new JSONObject(result);
		
			if(object!=null){
				String success=object.getString("message");
				if(!TextUtils.isEmpty(success)){
					if("success".equals(success)){
						String data=object.getString("entity");
						if(!TextUtils.isEmpty(data)){
							JSONObject jsonData =new JSONObject(data);
							if(jsonData!=null){
								String dataString=jsonData.getString("data");
								if(!TextUtils.isEmpty(dataString)){
									JSONObject jsonObject = new JSONObject(dataString);
									if(jsonObject!=null){
										UpdataInfo info=new UpdataInfo();
										info.setmVersion(jsonObject.getString("Version"));
										info.setmPackage(jsonObject.getString("Package"));
										info.setmWhatsNew(jsonObject.getString("WhatsNew"));
										Bundle bundle=new Bundle();
										bundle.putSerializable("info", info);
										// Routed through the handler as what 0, the same path the
										// push receiver uses with what 1.
										sendHandlerMessage(bundle, 0);
									}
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
	 * 发送消息到主线程
	 * @param bundle信息
	 * @param what--发送消息类型标识
	 * 
	 */
	public void sendHandlerMessage(Bundle bundle,int what){
		// The handler was built on the thread that constructed the activity, so callers on any
		// thread reach UI code through it.
		Message message=new Message();
		message.what=what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	
	final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					UpdataInfo info=(UpdataInfo) msg.getData().getSerializable("info");
					if(info!=null){
						String serverVersion=info.getmVersion();
						String appVersion=SystemUtils.getAppVersion(MainActivity.this);
						// Any difference, older or newer, triggers the prompt because the versions
						// are compared as plain strings; for example, "1.2" and "1.2.0" count as
						// different.
						if(!serverVersion.equals(appVersion)){
							showVersionDialog(info);
						}
						LogUtils.v(TAG,appVersion);
					}
					
					break;
				case 1:
					Bundle bundle=msg.getData();
					if(bundle!=null && hasFocusable){
						NotifyDialog dialog= new NotifyDialog(MainActivity.this, R.style.Theme_dialog);
						// The dialog can only be closed through its own controls, not by tapping
						// outside.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setBundle(bundle);
						dialog.show();
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 显示版本更新弹出窗 
	 */
	private void showVersionDialog(final UpdataInfo info){
		// Confirm downloads from the package URL, while cancel only closes the dialog; nothing
		// records the refusal, so the prompt returns on the next onCreate.
		AlertDialog builder= new AlertDialog.Builder(this).setTitle("新版本")
				.setMessage(info.getmWhatsNew()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 downLoadNewVersionApp(info.getmPackage());
					}
				}).setNegativeButton("取消",null).create();
		builder.setCanceledOnTouchOutside(false);
		builder.show();
		
	}

	
	/**
	 * 下载新版本安装包
	 */
	protected void downLoadNewVersionApp(String url) {
		 // The target path is always the same, so each download replaces the last; the false
		 // argument asks xUtils not to resume a partial file.
		 final String  fileName=Common.INSTALL_APK_PATH;
		HttpUtils httpUtils= new HttpUtils();
		httpUtils.download(url, fileName, false, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				//下载失败，去掉进度通知
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
				Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onStart() {
				Toast.makeText(MainActivity.this, "开始下载 ", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				//通知在状态栏显示（长度未知时不显示）
				if(total>0){
					// Integer percentage with current multiplied first, so it stays in long range
					// before narrowing; for example, 3,500,000 of 7,000,000 bytes gives 50.
					notifyLoading((int)(current*100/total), fileName);
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				// Installation happens on a new thread after a 300 ms pause, and installApk checks
				// the file's signature before starting the installer.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							installApk(fileName);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
			}
		});
	}

	
	/**
	 * 安装新版本apk
	 */
	private void installApk(final String fileName){
		File file=new File(fileName);
		Log.v(TAG, file.getName());
		// 与设置页相同：安装包签名与本应用一致才打开安装界面
		if(!SetActivity.isSignedLikeThisApp(this, fileName)){
			return;
		}
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	
	/**
	 * notifyLoading 显示app下载进度
	 * @param p 已下载进度
	 * @param fileName 保存新版本apk地址
	 * void
	 */
	public void notifyLoading(int p,String fileName) {
		// Rebuilds and reposts notification id 1 on every progress callback, so the status bar
		// shows one updating entry; the failure path cancels this same id.
		NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);  
        remoteViews.setImageViewResource(R.id.v_icon, R.drawable.icon);  
        remoteViews.setProgressBar(R.id.progressBar1, 100, p, false);  
        remoteViews.setTextViewText(R.id.tv_notify_p,p+"%");
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.contentView = remoteViews;
        mNotifyManager.notify(1,notification);
        // At 100 every notification of this app is cleared, not only id 1.
        if(p==100){
        	mNotifyManager.cancelAll();
        }
       
    }
	
	
	/**
	 * Reads the bundle under the extra key NofityMessage and passes it unchanged to the handler as
	 * what 1, where a NotifyDialog displays it.
	 */
	public class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.v(TAG, "接受广播通知");
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
               Bundle message = intent.getBundleExtra("NofityMessage");
               String temp=message.getString(JPushInterface.EXTRA_MESSAGE);
               // temp is only logged; the whole bundle is what gets forwarded.
               LogUtils.v(TAG, temp);
               sendHandlerMessage(message, 1);
               
         }
	  }
 }
	
	
	 private String handlerSeft(){
			// The header value is built from the adjusted clock as text and a fixed token.
			String encodeString= enCode(getDefference(),"YOUR_API_SECRET");
			return encodeString;
		}
		
		private String getDefference(){
			// Seconds since the epoch after subtracting 28,800,000 ms, then offset by the
			// difference stored through PreferenceUtils, added as is.
			long clentTime=(System.currentTimeMillis()-28800000)/1000;
			long finalTime=clentTime+PreferenceUtils.getDifferenceTime(this);
			return finalTime+"";
		}
		
		@SuppressLint("DefaultLocale")
		private String enCode(String finalTime , String token){
			// Worked through with finalTime "1234500000": the first hash is md5(token+finalTime),
			// and eString drops the first two characters to give "34500000". The second hash is
			// md5(firstHash+eString), and the result is the Base64 of the second hash followed by
			// finalTime, so the timestamp travels at the end in clear digits. finalTime needs at
			// least two characters or substring throws.
			String fMD5=MD5.md5(token+finalTime);
			String eString=finalTime.substring(2,finalTime.length());
			String endString=MD5.md5(fMD5+eString);
			String encodeString=Base64.encode((endString+finalTime).getBytes());
			return encodeString;
		}
	
}
