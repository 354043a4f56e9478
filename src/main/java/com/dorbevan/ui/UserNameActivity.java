package com.dorbevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

public class UserNameActivity extends BaseActivity{
	private RelativeLayout mBack;
	private MyTextView mNameOk;
	private MyEditText mEdit_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name);
		initView();
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mNameOk = (MyTextView) findViewById(R.id.user_name_ok);
		mEdit_name = (MyEditText) findViewById(R.id.user_edit_name);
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
				String userName = mEdit_name.getText().toString().trim();
				if(userName.equals("")){
					ToastUtil.TextToast(getApplicationContext(), "请输入昵称");
				}else{
					Intent intent = new Intent();
					intent.putExtra("userName", userName);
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
	}
}
