/*
 * About screen that shows "V " plus the version from PhoneUtils.getVersion, closes on the back
 * button, and reports resume and pause to Umeng analytics.
 */
package com.dorbevan.ui;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.view.MyTextView;

/**
 * 关于我们: shows the installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		MyTextView version = (MyTextView) findViewById(R.id.app_version);
		version.setText("V " + PhoneUtils.getVersion(this));
		findViewById(R.id.back_).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng records this screen's session
		// statistics.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
