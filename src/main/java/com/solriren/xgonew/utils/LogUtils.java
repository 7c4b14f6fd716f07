package com.solriren.xgonew.utils;

import android.util.Log;

import com.solriren.xgonew.BuildConfig;

/**
 * 日志工具，只在DEBUG时输出
 */
public class LogUtils {

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// Log不接受null消息
			Log.v(tag, String.valueOf(msg));
		}
	}
}
