package com.solriren.xgonew.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solriren.xgonew.R;

/**
 * 用户协议
 */
public class UserReadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_read);
		findViewById(R.id.user_read_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
