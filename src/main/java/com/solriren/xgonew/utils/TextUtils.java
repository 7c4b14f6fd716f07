/*
 * Applies bundled asset fonts to a TextView: a regular face for general text and a bold face for
 * blog titles. Each call loads the typeface from assets again. This class is separate from
 * android.text.TextUtils.
 */
package com.solriren.xgonew.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 
 * @ClassName: TextUtils
 * @Description: 字体
 */
public class TextUtils {
	public static void setTextFont(Context mContext, TextView mTv) {
		// 黑体字体
		Typeface face = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/SourceHanSansCN-Regular.ttf");
		// createFromAsset throws before this line if the font file is missing from assets.
		mTv.setTypeface(face);
	}
	
	/*博客标题设黑体*/
	public static void setTextFontBlog(Context mContext, TextView mTv) {
        // 黑体字体
        Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/SourceHanSansK-Bold.ttf");
        
        // Same process as setTextFont, but with the bold asset.
        mTv.setTypeface(face);
    }
}
