/*
 * Settings screen whose rows open the about and feedback screens, a share dialog and the store
 * listing, clear the cache folder, check for an update and log out. Cache clearing and the update
 * check reach the UI through sendHandlerMessage, which posts to the main-thread handler: what 0
 * shows a toast, what 1 carries an UpdataInfo to compare with the installed version. A confirmed
 * update is downloaded with a progress notification, checked by isSignedLikeThisApp and then
 * handed to the system installer. The update request carries an authorization header built from
 * the client clock plus the server offset that WelcomeActivity stores in preferences.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.model.UpdataInfo;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.FileUtils;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.MD5;
import com.solriren.xgonew.utils.OutLogin;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.SystemUtils;
import com.solriren.xgonew.utils.TextUtils;
import com.solriren.xgonew.view.DialogView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置
 */
public class SetActivity extends BaseMainActivity {
	private static final String TAG = SetActivity.class.getSimpleName();

	@ViewInject(R.id.btn_back_settings)
	private Button btn_back;

	@ViewInject(R.id.rl_aboutus_settings)
	private RelativeLayout rl_about;

	@ViewInject(R.id.rl_praise_settings)
	private RelativeLayout rl_praise;

	@ViewInject(R.id.rl_score_settings)
	private RelativeLayout rl_score;

	@ViewInject(R.id.rl_feedback_settings)
	private RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_update_settings)
	private RelativeLayout rl_update;
 
	@ViewInject(R.id.btn_settings_out)
	private Button btn_out;
	@ViewInject(R.id.rl_clear_settings)
	private RelativeLayout rl_clean;
	
	/**
	 * Taken from the base activity in onCreate; only the left edge is enabled for the swipe that
	 * closes this screen.
	 */
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(mSwipeBackLayout.EDGE_LEFT);
		// The clear-cache row is not in the @OnClick id list, so its click is wired here by hand,
		// after ViewUtils.inject has filled rl_clean.
		rl_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanCache();
			}
		});
	}
	/**
	 * Gives the four row labels the font that TextUtils.setTextFont applies.
	 */
	private void setTextViewTypeFace() {
		TextUtils
				.setTextFont(this, (TextView) this.findViewById(R.id.setting_tv_about_us));
		TextUtils
				.setTextFont(this, (TextView) this.findViewById(R.id.setting_tv_share_to_friends));
		TextUtils.setTextFont(this,
				(TextView) this.findViewById(R.id.setting_tv_appraise));
		TextUtils
				.setTextFont(this, (TextView) this.findViewById(R.id.setting_tv_feedback));
	}

	/**
	 * Gets clicks for the ids in the annotation once ViewUtils.inject has run in onCreate; every
	 * branch but the store one ends with break.
	 */
	@Override
	@OnClick({ R.id.btn_back_settings, R.id.rl_aboutus_settings,
			R.id.rl_praise_settings, R.id.rl_score_settings,
			R.id.rl_feedback_settings, R.id.rl_update_settings,
			R.id.btn_settings_out })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_settings:
			// Closes through the swipe-back layout's slide-out rather than a plain finish.
			scrollToFinishActivity();
			break;
		case R.id.rl_aboutus_settings:
			startActivity(new Intent(this, AboutUsActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.rl_praise_settings:
			new DialogView(this, "", "", "", "", "", "2").show();
			break;
		case R.id.rl_score_settings:
			// Opens the store search for this package name; returns straight away, so no slide
			// animation is applied. With no store app installed nothing opens.
			Uri uri = Uri.parse("market://search?q=pname:" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			return;
		case R.id.rl_feedback_settings:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.rl_update_settings:
			// isConnection is the inherited network flag; without it no request is made and only a
			// toast is shown.
			if (isConnection) {
				appUpdate();
			} else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_settings_out:
			showDialog();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so a login or logout made elsewhere shows here on return;
		// INVISIBLE keeps the button's space in the layout.
		if (PreferenceUtils.getLocalLogin(this)) {
			btn_out.setVisibility(View.VISIBLE);
		} else {
			btn_out.setVisibility(View.INVISIBLE);
		}
		super.onResume();
		MobclickAgent.onResume(this);

	}

	/**
	 * OutLogin clears the login state; the toast confirms it before the dialog's finish closes the
	 * screen.
	 */
	private void logout() {
		OutLogin loginout = new OutLogin(this);
		loginout.outLogin();
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("退出当前账号？")
				.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								logout();
								// Logging out and then finishing returns to the previous screen;
								// the "否" button only dismisses the dialog.
								finish();

							}
						})
				.setNegativeButton("否",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
  /**
   * Created while the activity is built on the main thread, so handleMessage runs there and can
   * show toasts and dialogs even when the message was sent from a worker thread.
   */
  @SuppressLint("HandlerLeak")
final Handler handler=new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// what 0 is sent only after the cache folder was deleted without an IOException; it
			// shows the custom toast_popup layout centred.
			Toast toast=new Toast(getApplicationContext()); 
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT); 
			View  view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_popup, null);
			toast.setView(view);
			toast.show();
			break;
case 1:
	// what 1 carries the UpdataInfo that parseUpdateData packed under the key "info".
	UpdataInfo info = (UpdataInfo) msg.getData().getSerializable("info");
	if(info!=null){
		String serverVersion=info.getmVersion();
		String appVersion=SystemUtils.getAppVersion(SetActivity.this);
		// The versions are compared as strings, so any difference, even a server version lower
		// than the installed one, offers the update; only an exact match reports up to date.
		if(!serverVersion.equals(appVersion)){
			showVersionDialog(info);//显示是否更新服务器最新版本的dialog
		}else{
		Toast.makeText(SetActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
	}
		LogUtils.v(TAG, appVersion);
	}
			// Case 1 has no break and falls into default, which only breaks.
			default:
				break;
			}
		
	}
	
};

 	/**
 	 * 清除缓存
 	 */
 	@SuppressLint("HandlerLeak")
	private void cleanCache(){
 	     
 	 		// The folder deletion runs off the main thread; on IOException the trace is printed
 	 		// and no toast is shown.
 	 		new Thread(new Runnable() {
 	 			
 	 			@Override
 	 			public void run() {
 	 				try {
 	 					FileUtils.deleteFolderFile(Common.ROOT_CACHE, true);
 	 					sendHandlerMessage(null, 0);
 	 				} catch (IOException e) {
 	 					e.printStackTrace();
 	 				}
 	 			}
 	 		}).start();
 	 	 
 	    }
 
	/**
	 * 检测是否有最新版本需要更新
	 */
	private void showVersionDialog(final UpdataInfo info) {
		// Outside touches do not close the dialog; Cancel only dismisses it, Confirm starts the
		// download from the Package URL.
		AlertDialog builder = new AlertDialog.Builder(this)
		.setTitle("新版本")
		.setMessage(info.getmWhatsNew())
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadNewVersionApp(info.getmPackage());//下载新版本
				
			}
		})
		.setNegativeButton("取消", null)
		.create();
		builder.setCanceledOnTouchOutside(false);
		builder.show();
		
	}

	/**
	 * Sends a GET with a 5000 ms timeout; a reply is parsed only when it arrives, and a failure
	 * shows the same network toast as being offline.
	 */
	private void appUpdate() {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// The header token is rebuilt from the current time for each request through handlerSeft.
		params.addHeader("Xgo-Authorization", handlerSeft());
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.backend.example/" + getString(R.string.update) + "android" + "new",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SetActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null) {
							parseUpdateData(arg0.result);
						}
					}
				});
	}

	/**
	 * Expects a top-level message of "success" whose entity is a string holding JSON, whose data
	 * is again a string holding JSON with Version, Package and WhatsNew. Any other message is
	 * ignored silently; a missing key throws JSONException, which is only printed, so neither a
	 * dialog nor a toast appears.
	 */
	private void parseUpdateData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String message = jsonObject.getString("message");
				if (!android.text.TextUtils.isEmpty(message)) {
					if ("success".equals(message)) {
						String entity = jsonObject.getString("entity");
						if (!android.text.TextUtils.isEmpty(entity)) {
							JSONObject json=new JSONObject(entity);
							if(json!=null){
								String data1 = json.getString("data");
								if (!android.text.TextUtils.isEmpty(data1)) {
								JSONObject mJson=new JSONObject(data1);
								if(mJson!=null){
									UpdataInfo info=new UpdataInfo();
									info.setmVersion(mJson.getString("Version"));
									info.setmPackage(mJson.getString("Package"));
									info.setmWhatsNew(mJson.getString("WhatsNew"));
								    Bundle bundle=new Bundle();
								    bundle.putSerializable("info", info);
								    sendHandlerMessage(bundle, 1);
									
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
	 * A null bundle leaves the message without data, as the cache-clearing call does; what selects
	 * the handler case.
	 */
	@Override
	public void sendHandlerMessage(Bundle bundle,int what) {
		Message message = new Message();
		message.what = what;
		if(bundle!=null)
		message.setData(bundle);
		handler.sendMessage(message);
	}
    
	/**
	 * Saves to the fixed Common.INSTALL_APK_PATH; the false argument turns off resuming a partial
	 * download.
	 */
	protected void downLoadNewVersionApp(String url) {
		final String fileName=Common.INSTALL_APK_PATH;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.download(url, fileName, false, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				Toast.makeText(SetActivity.this, "开始下载 ", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Multiplies before dividing so integer division keeps the percent, e.g. 512 of
				// 2048 bytes gives 51200/2048 = 25. With no known length there is no percent.
				if (total > 0) {
					int loading=(int)(100*current/total);
					notifyLoading(loading,fileName);
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				
				// Waits 300 ms on a new thread, then installApk launches the installer from that
				// thread, which is why its intent carries FLAG_ACTIVITY_NEW_TASK.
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

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The progress notification goes with the failed download.
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
				Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 更新状态栏下载消息进度
	 * @param progress
	 */
	public void notifyLoading(int progress,String fileName) {
		NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews remoteViews=new RemoteViews(getPackageName(), R.layout.notification);
		remoteViews.setImageViewResource(R.id.v_icon, R.drawable.icon);
		remoteViews.setProgressBar(R.id.progressBar1, 100, progress, false);
		remoteViews.setTextViewText(R.id.tv_notify_p,progress+"%");
		// Built with the plain constructor; only the icon and the custom RemoteViews content are
		// set.
		Notification notification=new Notification();
		notification.icon=R.drawable.icon;
		notification.contentView=remoteViews;
		notificationManager.notify(1, notification);
		if(progress==100){
			notificationManager.cancelAll();
		}
		
	}
	/**
	 * 安装apk
	 * @param fileName 下载好的apk路径
	 */
	private void installApk(String fileName) {
		 File file = new File(fileName);
		 Log.v(TAG, file.getName());
		 if (!isSignedLikeThisApp(this, fileName)) {
			 return;
		 }
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setAction(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
         startActivity(intent);
		
	}

	/**
	 * True only when the archive parses, has this app's package name, and has a non-empty
	 * signature list equal in order to the installed one. MainActivity's update on start checks
	 * its download here too.
	 */
	static boolean isSignedLikeThisApp(Context context, String fileName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The length check matters because two empty arrays compare equal, which would
			// otherwise accept an archive with no signatures.
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
   
	/**
	 * Token for the update request: the corrected current time in seconds, encoded with the key by
	 * enCode.
	 */
	private String handlerSeft() {
		return enCode(getDefference(), "YOUR_SECRET_KEY");
	}

	/**
	 * Client seconds plus the stored server offset. Example: if WelcomeActivity saw server 1000
	 * and client 990 it stored 10, so a client reading of 1500 here gives 1510; with nothing
	 * stored the value depends on what getDifferenceTime returns.
	 */
	private String getDefference() {
		long clentTime = (System.currentTimeMillis() - 1000 * 60 * 60 * 8) / 1000;
		long differenceTime = PreferenceUtils.getDifferenceTime(this);
		long finalTime = clentTime + differenceTime;
		return finalTime + "";
	}
	@SuppressLint("DefaultLocale")
	private String enCode(String finalTime, String KEY) {
		String ss1 = MD5.md5("" + KEY + finalTime);
		String ss2 = MD5.md5(ss1 + finalTime.substring(2, finalTime.length()));
		String ss3 = Base64.encode((ss2 + finalTime).getBytes());
		return ss3;
	}
}
