package com.solriren.xgonew.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或空字符串返回true
	 */
	public static boolean validateString(String string) {
		return string == null || string.length() == 0;
	}
}
