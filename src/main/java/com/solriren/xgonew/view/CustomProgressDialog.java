package com.solriren.xgonew.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，显示setMessage设置的文字
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
