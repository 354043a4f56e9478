/*
 * Lets the user pick a gender on a two-option screen and hands the choice back to the calling
 * activity. Tapping an option shows only that option's check image and records its label.
 * Confirming returns the label in the "gender" extra with RESULT_OK, and confirming with no choice
 * shows a toast instead.
 */
package com.dorbevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyTextView;

public class SelectionSexActivity extends BaseActivity{
	private RelativeLayout mBack,mNan,mNv;
	private MyTextView mNameOk;
	private ImageView mImg_nv,mImg_nan;
	/**
	 * Empty string means nothing has been picked yet, and confirm checks for this.
	 */
	private String gender = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		initView();
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mNameOk = (MyTextView) findViewById(R.id.user_name_ok);
		mNv = (RelativeLayout) findViewById(R.id.user_gender_nv);
		mNan = (RelativeLayout) findViewById(R.id.user_gender_nan);
		mImg_nv = (ImageView) findViewById(R.id.img_nv);
		mImg_nan = (ImageView) findViewById(R.id.img_nan);
		mNv.setOnClickListener(onclik);
		mNan.setOnClickListener(onclik);
		mBack.setOnClickListener(onclik);
		mNameOk.setOnClickListener(onclik);
	}
	
	private android.view.View.OnClickListener onclik = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The two options share one listener, and the last option tapped replaces the earlier
			// choice.
			switch (v.getId()) {
			case R.id.user_gender_nan:
				mImg_nan.setVisibility(View.VISIBLE);
				mImg_nv.setVisibility(View.GONE);
				gender = "男";
				break;
			case R.id.user_gender_nv:
				mImg_nan.setVisibility(View.GONE);
				mImg_nv.setVisibility(View.VISIBLE);
				gender = "女";
				break;
			case R.id.back_:
				finish();
				break;
			case R.id.user_name_ok:
				// With no choice made the screen stays open and shows a toast, and no result is
				// set.
				if(gender.equals("")){
					ToastUtil.TextToast(getApplicationContext(), "请选择性别");
				}else{
					Intent intent = new Intent();
					intent.putExtra("gender", gender);
					// The caller gets the chosen label under "gender" with RESULT_OK. Back
					// finishes without setting this.
					setResult(RESULT_OK, intent);
					finish();
				}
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
		// Finishes whenever the screen is paused, so leaving it in any way closes it instead of
		// keeping it on the back stack.
		finish();
	}
}
