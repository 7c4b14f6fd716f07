/*
 * Static getters and setters over one private SharedPreferences file named "XGO", which holds
 * login flags, user identity and the stored server time difference. Every setter opens a fresh
 * editor and commits synchronously before returning. Defaults differ by key: flags mostly default
 * to false, the first-install and first-login flags default to true, single user strings default
 * to the sentinel "empty", and the map-returning getters use null.
 */
package com.solriren.xgonew.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** SharedPreferences工具类  */
public class PreferenceUtils {

	/** 获取SharePreferences */
	public static SharedPreferences getDefultPreference(Context mContext) {
		// Every method goes through this call, so all keys share one file and one namespace.
		SharedPreferences pref = mContext.getSharedPreferences("XGO",
				Context.MODE_PRIVATE);
		return pref;
	}
	/*首次登陆存入差异*/
	public static void setDifferenceTime(Context mContext,long differenceTime){
	    SharedPreferences pref = getDefultPreference(mContext);
	    SharedPreferences.Editor editor=pref.edit();
	    editor.putLong("differenceTime", differenceTime);
	    // commit writes to disk synchronously and returns a success flag, which is ignored here.
	    editor.commit();
	}
	/*获取差异*/
	public static long getDifferenceTime(Context mContext){
	    SharedPreferences pref =getDefultPreference(mContext);
	    // Defaults to 0 when nothing was stored, in which case TimeUtils.getDefference uses the
	    // shifted local clock unchanged.
	    long differenceTime=pref.getLong("differenceTime", 0);
	    return differenceTime;
	}
	
	
	
	/*设置自动登录*/
	public static void setAutoLogin(Context mContext, Boolean autoLogin){
	    SharedPreferences.Editor edits= getDefultPreference(mContext).edit();
	    // autoLogin is auto-unboxed for putBoolean, so passing a null Boolean throws
	    // NullPointerException.
	    edits.putBoolean("autoLogin", autoLogin);
	    edits.commit();
	}
	public static void setFirstInstall(Context mContext, Boolean firstInstall){
        SharedPreferences.Editor edits= getDefultPreference(mContext).edit();
        edits.putBoolean("firstinstall", firstInstall);
        edits.commit();
    }
	public static boolean autoLogin(Context mContext){
	    return getDefultPreference(mContext).getBoolean("autoLogin", false);
	}
	public static boolean firstInstall(Context mContext){
        // Defaults to true, so a fresh install reads as first install until setFirstInstall(false)
        // is called.
        return getDefultPreference(mContext).getBoolean("firstinstall", true);
    }
	public static void setUserId(Context mContext,String userId){
        SharedPreferences.Editor editor = getDefultPreference(mContext).edit();
        editor.putString("userId", userId);
        editor.commit();
    }
    public static String getUserId(Context mContext){
        // Returns the sentinel "empty", not null, when unset; callers have to compare against that
        // string.
        return getDefultPreference(mContext).getString("userId", "empty");
    }
    public static void setUserName(Context mContext,String userName){
        SharedPreferences.Editor edits= getDefultPreference(mContext).edit();
        edits.putString("userName", userName);
        edits.commit();
    }
    public static String getUserName(Context mContext){
        return getDefultPreference(mContext).getString("userName", "empty");
    }
    public static void setUserPwd(Context mContext,String userPwd){
        SharedPreferences.Editor edits= getDefultPreference(mContext).edit();
        edits.putString("userpwd", userPwd);
        edits.commit();
    }
    public static String getUserPwd(Context mContext){
        return getDefultPreference(mContext).getString("userpwd", "empty");
    }
    public static void saveHeadpic(Context mContext, String path) {
        SharedPreferences pref = getDefultPreference(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("headPic", path);
        editor.commit();
    }

    public static String getHeadPic(Context mContext) {
        return getDefultPreference(mContext).getString("headPic", "empty");
    }
    public static boolean firstLogin(Context context){
        
       // Defaults to true until setfirstLogin stores false.
       return getDefultPreference(context).getBoolean("firstlogin", true);
    }
    public static void setfirstLogin(Context context,boolean isFirstLogin){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstlogin", isFirstLogin);
        editor.commit();
    }
    
    public static void setSign(Context context,String sign){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("sign", sign);
        editor.commit();
    }
    
    public static String getSign(Context context){
        return getDefultPreference(context).getString("sign","empty");
    }
    
    
    //判断是否登录
    public static void setLoginData(Context context,boolean isLogin){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        // The "havelogin" flag is what getLogin reads; OutLogin resets it to false.
        editor.putBoolean("havelogin",isLogin);
        editor.commit();
    }
    
    public static boolean getLogin(Context context){
       return getDefultPreference(context).getBoolean("havelogin", false);
    }
    
    //判断是不是第三方登录 
    public static void setLocalLoginData(Context context,boolean isLocalLogin){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("havelocallogin",isLocalLogin);
        editor.commit();
    }
    
    public static boolean getLocalLogin(Context context){
       return getDefultPreference(context).getBoolean("havelocallogin", false);
    }
    
    //存储用户信息
    public static void setThreeLoginData(Context context,String nikename,String from,String headurl){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        // Putting a null value removes the key, which is how OutLogin clears these three fields.
        editor.putString("nikename", nikename);
        editor.putString("from",from);
        editor.putString("headurl", headurl);
        editor.commit();
    }
    
    //获得用户信息
    public static Map<String,String> getThreeLocalLogin(Context context){
        // The map always contains all three keys; a value is null when its key was never stored or
        // has been removed.
        Map<String,String> thirdInfo=new HashMap<String, String>();
        String nikename=getDefultPreference(context).getString("nikename", null);
        String from=getDefultPreference(context).getString("from", null);
        String headurl=getDefultPreference(context).getString("headurl", null);
        thirdInfo.put("nikename", nikename);
        thirdInfo.put("from", from);
        thirdInfo.put("headurl", headurl);
        
       return thirdInfo;
    }
    
    
    //存储XGO用户信息
    public static void setUserInfo(Context context,String userid, String checkcode){
        SharedPreferences pref = getDefultPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        // "userid" here and "userId" in setUserId are separate keys, because keys are
        // case-sensitive.
        editor.putString("userid", userid);
        editor.putString("checkcode", checkcode);
        editor.commit();
    }
    
    public static Map<String,String> getUserInfo(Context context){
        Map<String,String> userinfo=new HashMap<String, String>();
        // Defaults to null, unlike getUserId's "empty", so callers need a null check here.
        String userid=getDefultPreference(context).getString("userid", null);
        String checkcode=getDefultPreference(context).getString("checkcode", null);
        userinfo.put("userid", userid);
        userinfo.put("checkcode", checkcode);
       return userinfo;
    }
}
