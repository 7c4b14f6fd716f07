/*
 * Collects feedback text and an optional contact string, POSTs them to the feedback endpoint and
 * reports the outcome in a toast. A commit click checks the base class's isConnection flag and a
 * non-empty feedback text before commitData sends the form. The HTTP callback hands the body to
 * parseResponseData, which turns it into message code 0 or 1 for handler. handler shows the toast
 * and, on success, clears both fields. Every request carries an Xgo-Authorization header built
 * from a time value adjusted by a stored offset, hashed with a key and Base64-encoded.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseMainActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so they
     * must not be touched before that call.
     */
    @ViewInject(R.id.btn_back_feedback)
    private Button btn_back;
    @ViewInject(R.id.btn_commit_feedback)
    private Button btn_commit;
    @ViewInject(R.id.et_context_feedback)
    private EditText et_context;
    @ViewInject(R.id.et_email_feedback)
    private EditText et_email;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because injection looks up the annotated ids in the layout
        // that was just set.
        ViewUtils.inject(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    @OnClick(
            {R.id.btn_back_feedback,R.id.btn_commit_feedback}                 
            )
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.btn_back_feedback:
            scrollToFinishActivity();
            break;
        case R.id.btn_commit_feedback:

            // isConnection comes from BaseMainActivity; when it is false nothing is sent and only
            // the network-error toast shows.
            if (isConnection) {                

            	if(!TextUtils.isEmpty(getString(et_context))){
                    commitData(getString(et_context), getString(et_email));
                }else{
                    showToast("请输入意见");
                }

            	// Runs whether or not the feedback was sent, including after the empty-input
            	// toast.
            	handlerInput();
            } else {
                showToast("网络连接异常");
            }

            break;
        }

    }
    
    private void commitData(String context,String link){
        
        // The 5000 is the connection timeout in milliseconds; a timeout ends in onFailure and so
        // in the failure toast.
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addHeader("Xgo-Authorization", handlerSeft());
        params.addBodyParameter("BugContent",context);
        params.addBodyParameter("UserLink", link);
        // UserId and CheckCode are always sent empty, and From is fixed at "2".
        params.addBodyParameter("UserId", "");
        params.addBodyParameter("CheckCode", "");
        params.addBodyParameter("From", "2");
            
        // The endpoint path is read from the feedback string resource and appended to the fixed
        // host.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.newsapp.example/"+getString(R.string.feedback), params, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                handler.sendEmptyMessage(1);                
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// A null body sends no message, so the user gets no toast at all in that case.
            	if(responseInfo.result != null) 
                parseResponseData(responseInfo.result);
            }
        });
    }

    /*
     * 
     *  {"message": "success"}
     */
    protected void parseResponseData(String result) {
        // Only the exact value "success" in the message field counts as success.
        LogUtils.v(TAG, result);
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
          
            if (jsonObject != null) {
                // getString throws JSONException when "message" is missing, which falls into the
                // catch and reports failure.
                String msg = jsonObject.getString("message");
                // An empty message sends nothing, so neither toast appears.
                if(!TextUtils.isEmpty(msg)){
                    if(msg.equals("success")){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
               
    }
    
    
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                showToast("谢谢您的建议");
                et_context.setText("");
                et_email.setText("");
                break;            
            default:
                showToast("提交失败");
                break;
            }
        };        
    };
    
    /**
     * 
     * 生成请求校验码
     * 
     * @return 校验码
     */
    private String handlerSeft() {
        String currentTime = getDefference();
        String key = "YOUR_SECRET_KEY";
        return enCode(currentTime, key);
    }

    /**
     * 
     * 用本地时间加上保存的时间差，得到以s为单位的服务器时间
     * 
     * @return
     */
    private String getDefference() {
        // Subtracts a fixed 28,800,000 ms from the device clock, then truncates to whole seconds.
        long clentTime = (System.currentTimeMillis() - 28800000) / 1000;

        // Adds the offset saved by PreferenceUtils; for example, a client time of 1000000000 s and
        // a stored difference of 5 give "1000000005".
        long finalTime = PreferenceUtils.getDifferenceTime(this) + clentTime;

        return finalTime + "";
    }

    /**
     * 
     * 加密算法
     * 
     * @param finalTime
     * @param key
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String enCode(String finalTime, String key) {

        // Hashes key plus time, appends the time without its first two characters, hashes again
        // and appends the full time; for "1000000005" the inner suffix is "00000005". The time
        // string must be at least two characters long, or substring throws.
        String code = MD5.md5(MD5.md5(key + finalTime)
                + finalTime.substring(2, finalTime.length())) + finalTime;
        // getBytes uses the platform default charset before Base64 encoding.
        String txt = Base64.encode(code.getBytes());

        return txt;
    }
}
