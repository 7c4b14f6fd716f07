/*
 * Turns a color string into an int, returning a fixed default when parsing throws any exception.
 */
package com.solriren.xgonew.animator;

import android.graphics.Color;

/**
 * 16进制颜色转换
 *
 */
public class HexUtils {
	/**
	 * 十六进制颜色过滤 (0xFF8080FF) 返回可以操作的颜色值
	 */
	public static int getHexColor(String color) {
		// Decoded as a long first, because this value is beyond int range as a signed literal.
		int hexcolor = Long.decode("0xFF8080FF").intValue();// 默认字体颜色
		try {
			hexcolor = Color.parseColor(color);
		} catch (Exception e) {

		}
		return hexcolor;
	}
}
