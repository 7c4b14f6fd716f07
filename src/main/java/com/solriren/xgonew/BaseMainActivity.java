/*
 * Base activity for the main screens. On creation it registers itself with the application's
 * activity list, checks the network, starts NotifyService, registers a push-message receiver and a
 * WiFi-state receiver, and initialises JPush. A push broadcast carries a bundle under
 * "NofityMessage". It goes through sendHandlerMessage to the handler, which shows it in a
 * NotifyDialog only while hasFocusable is true, between onResume and onPause. onDestroy
 * unregisters both receivers and leaves the application list, so it depends on onCreate having
 * registered them.
 */
package com.solriren.xgonew;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.app.SwipeBackSherlockActivity;
import com.solriren.xgonew.service.NotifyService;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.StringUtils;
import com.solriren.xgonew.utils.SystemUtils;
import com.solriren.xgonew.view.NotifyDialog;

public abstract class BaseMainActivity extends SwipeBackSherlockActivity {
	
	/**
	 * Set from SystemUtils.checkNet in onCreate and onResume, and set to true by netListener when
	 * WiFi is enabled.
	 */
	public boolean isConnection = false ;
	/**
	 * Starts true so a message that arrives between onCreate and the first onResume is still
	 * shown. onPause clears it and onResume sets it again.
	 */
	private boolean hasFocusable = true ;
	
	private static final String TAG = BaseActivity.class.getSimpleName() ;
	private MessageReceiver mMessageReceiver ;
    public static final String MESSAGE_RECEIVED_ACTION = "ACTIVITY.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	
	
	/**
	 * Runs for MESSAGE_RECEIVED_ACTION broadcasts from senders holding the JPUSH_MESSAGE
	 * permission. It reads the bundle stored under "NofityMessage", logs its JPush message text
	 * and posts the bundle to the handler with what = 1.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.v(TAG, "接受广播通知") ;
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				Bundle message = intent.getBundleExtra("NofityMessage") ;
				String msg = message.getString(JPushInterface.EXTRA_MESSAGE) ;
				LogUtils.v(TAG, msg);
				sendHandlerMessage(message, 1) ;
		}
	}
}
    /**
     * Shows the received notification in a dialog while the activity is in the foreground.
     */
    @SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// msg.what is not read, so every message with a bundle becomes a new dialog. A message
        	// that arrives while paused is dropped, not kept for later.
        	Bundle bundle =msg.getData() ;
        	if(bundle!=null){
        		if(hasFocusable){
        			NotifyDialog dialog = new NotifyDialog(BaseMainActivity.this, R.style.Theme_dialog) ;
        	        dialog.setCanceledOnTouchOutside(false);
        			dialog.setBundle(bundle);
                    dialog.show(); 
        		}
        	}
        }
    };
	
    /**
     * The handler is created on the thread that builds the activity, so the dialog is built there
     * whichever thread calls this.
     */
    public void sendHandlerMessage(Bundle mBundle ,int what){
		Message msg = new Message() ;
		msg.setData(mBundle);
		msg .what = what;
		handler.sendMessage(msg);
	}
    
    /**
     * Subclasses must implement onClick. The empty hooks below are defaults that this class never
     * calls itself.
     */
    public abstract  void onClick(View v) ;

    public void initView(){}
    
    public void setEvent(){};  
    
    public void onItemClick(AdapterView<?> parent , View v ,int position,long paramLong){}
    
    public void HttpRequset(){};
    
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// getInstance stays null until the application's onCreate has run. In that case the
    	// activity is simply not tracked.
    	if(XGONewAppliction.getInstance() !=null){
    		XGONewAppliction.getInstance().addActivity(this);
		}
    	LogUtils.v(TAG, "onCreate") ;
    	isConnection=SystemUtils.checkNet(BaseMainActivity.this) ;
    	// registerMessageReceiver runs before initialize, which registers netListener. onDestroy
    	// unregisters both, so each must be registered exactly once per onCreate.
    	startService(new Intent(this, NotifyService.class)) ;
    	registerMessageReceiver() ;
    	initialize() ;
    } 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
    	// depends on onCreate having completed.
    	unregisterReceiver(netListener);
    	unregisterReceiver(mMessageReceiver);
    	if(XGONewAppliction.getInstance() !=null){
    		XGONewAppliction.getInstance().removeActivity(this);
    	}
    }
    
    public void jump(Class<?> target){
    	Intent intent = new Intent() ;
    	intent.setClass(this, target) ;
    	startActivity(intent);
    }
    
    public void showToast(String common){
    	Toast.makeText(this, common, Toast.LENGTH_SHORT).show() ;
	}
    
    public void showToast(int res){
    	Toast.makeText(this, res, Toast.LENGTH_SHORT).show() ;
	}
    
    private void initialize(){
    	init();
    	regReceiver();
    }
    
    @Override
    protected  void onResume() {
    	super.onResume() ;
    	// Coming to the foreground re-enables push dialogs and refreshes the connectivity flag.
    	hasFocusable = true ;
    	isConnection=SystemUtils.checkNet(BaseMainActivity.this);
    }
    
    private BroadcastReceiver netListener = new BroadcastReceiver() {
		String wifiAction = WifiManager.WIFI_STATE_CHANGED_ACTION ;
		public void onReceive(Context c, android.content.Intent intent) {
			String action = intent.getAction();
			// Only the WiFi state action reaches the check. isConnection becomes true when WiFi is
			// enabled and is otherwise left as it was.
			if(!StringUtils.validateString(action) && action.equals(wifiAction)){
				WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				if(mWifiManager.isWifiEnabled()){
					isConnection = true ;
				}
			}
		};
	  };
	  
    /**
     * Returns an unshown dialog with the same theme and outside-touch setting as the handler's,
     * for subclasses to fill and show.
     */
    public NotifyDialog getDialog(){
    	NotifyDialog dialog = new NotifyDialog(this, R.style.Theme_dialog) ;
        dialog.setCanceledOnTouchOutside(false);
    	return dialog;
    }
    
    private void regReceiver(){
    	IntentFilter netReceiver = new IntentFilter() ;
    	netReceiver .addAction(WifiManager.WIFI_STATE_CHANGED_ACTION) ;
    	registerReceiver(netListener, netReceiver);
    }
    
    private void init() {
        JPushInterface.init(getApplicationContext());
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        hasFocusable = false ;		
    }
    
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Passing the permission means the system delivers only broadcasts whose sender holds
		// JPUSH_MESSAGE.
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
    /**
     * Overload of Context.getString that returns the field's trimmed text; for example, "  abc "
     * gives "abc".
     */
    protected String getString(EditText et){
    	return et.getText().toString().trim() ;
    }
    
    protected void handlerInput(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);  
    	boolean isOpen=imm.isActive();
    	// toggleSoftInput flips the keyboard's state, so it is called only while the input method
    	// reports itself active.
    	if (isOpen) {  
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Back finishes the activity through the swipe-back slide-out instead of the default
    	// finish.
    	scrollToFinishActivity();
    }
}
