package com.solriren.xgonew.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.R;
import com.solriren.xgonew.app.AtlasActivity;
import com.solriren.xgonew.app.NextPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push message body and offers to open the item it refers to. setBundle must be called
 * before the dialog is first created, because onCreate reads the bundle straight away, and a null
 * bundle fails in initView. The sure button reads newsId and newsType from the bundle's JSON
 * extra, starts the matching activity and closes the dialog; cancel only closes it.
 */
public class NotifyDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String TAG = NotifyDialog.class.getSimpleName();
    private TextView tv_showContext;
    private Button btn_sure;
    private Button btn_cancel;
    private Bundle bundle;
    private String notifyContext;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setNotifyContext(String notifyContext) {
        this.notifyContext = notifyContext;
    }

    public String getNotifyContext() {
        return notifyContext;
    }

    public NotifyDialog(Context context) {
        super(context);
    }

    public NotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_dialog);
        initView();
    }

    private void initView() {
        tv_showContext = (TextView) findViewById(R.id.dialog_tv_notify);
        // The visible text is the push message stored in the bundle under EXTRA_MESSAGE.
        tv_showContext.setText(getBundle().getString(JPushInterface.EXTRA_MESSAGE));
        btn_sure = (Button) findViewById(R.id.dialog_btn_sure);
        btn_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_btn_cancel:
            cancel();
            break;
        case R.id.dialog_btn_sure:
            try {
                Intent intent = new Intent();
                // EXTRA_EXTRA must be a JSON object with string fields newsId and newsType.
                // A push without it reads as "", which like invalid JSON or a missing field throws
                // JSONException, and then the dialog simply closes.
                String extal = getBundle().getString(JPushInterface.EXTRA_EXTRA, "");
                JSONObject jsonObject = new JSONObject(extal);
                if (jsonObject != null) {
                    String newsId = jsonObject.getString("newsId");
                    String newsType = jsonObject.getString("newsType");
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("newsType", newsType);
                    // Only newsType "1" opens NextPageActivity, and every other value, including
                    // "0" or "", opens AtlasActivity; both receive newsId and newsType as string
                    // extras.
                    if ("1".equals(newsType)) {
                        intent.setClass(getContext(), NextPageActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        intent.setClass(getContext(), AtlasActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                cancel();
            }
            // The dialog closes after the sure button whether or not an activity was started.
            cancel();
            break;
        default:
            break;
        }
    }

}
