package com.dorbevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.view.MyTextView;
import com.dorbevan.wheel.widget.WheelView;

public class SelectionAgeActivity extends BaseActivity{
	private RelativeLayout mBack;
	private MyTextView mNameOk;
	private WheelView mAgeView;
	private int age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		age = getIntent().getIntExtra("age", 0);
		initView();
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mNameOk = (MyTextView) findViewById(R.id.user_name_ok);
		mAgeView = (WheelView) findViewById(R.id.ageview);
		mAgeView.setOffset(2);
		mAgeView.setItems();
		mAgeView.setSeletion(age);
		mAgeView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				age = Integer.parseInt(item);
			}
		});
		mBack.setOnClickListener(onclik);
		mNameOk.setOnClickListener(onclik);
	}

	private android.view.View.OnClickListener onclik = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				finish();
				break;
			case R.id.user_name_ok:
				Intent intent = new Intent();
				intent.putExtra("ageYearString", age);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
