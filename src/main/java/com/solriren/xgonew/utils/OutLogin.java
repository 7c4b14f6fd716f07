/*
 * Logs the user out locally by resetting every stored login flag and identity field, then ends the
 * Tencent session if LoginActivity holds one.
 */
package com.solriren.xgonew.utils;

import android.content.Context;

import com.solriren.xgonew.app.LoginActivity;

public class OutLogin {
    private Context context;
    public OutLogin(Context context) {
        this.context=context;
       
    }

    public void outLogin() {
        PreferenceUtils.setLoginData(context, false);
        PreferenceUtils.setLocalLoginData(context, false);
        // Passing nulls removes the third-party profile keys, so getThreeLocalLogin returns null
        // values afterwards.
        PreferenceUtils.setThreeLoginData(context, null, null, null);
        // Empty strings rather than nulls, so getUserInfo returns "" for userid and checkcode
        // after logout.
        PreferenceUtils.setUserInfo(context, "", "");
        if(LoginActivity.mTencent!=null){
            LoginActivity.mTencent.logout(context);
        }
    }
    

}
