/*
 * First-launch screen where the user must pick a gender and an age before reaching MainActivity.
 * Tapping a gender row swaps the two icons and immediately saves "male" or "female" under "sex"
 * through SPUtil. The age row opens a wheel picker in a dialog and writes the picked value into
 * the age label. Continuing writes a done flag, the age text and the gender label to the "Guide"
 * preferences, then starts MainActivity and closes this page. The back key is swallowed, so the
 * screen cannot be left any other way.
 */
package com.dorbevan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;
import com.dorbevan.wheel.widget.WheelView;

/**
 * 首次启动时选择性别与年龄的页面
 *
 *
 */
public class FirstStartActivity extends BaseActivity implements View.OnClickListener {

	private MyTextView mTxt_jinrudaoyaotu;
	private MyTextView mEdTxt_text_age;
	private ImageView mImage_nan_image_view;
	private ImageView mImage_nv_image_view;
	private RelativeLayout mRet_man;
	private RelativeLayout mRet_woman;

	/**
	 * Chinese gender label, empty until a row is tapped; isColse() treats an empty value as no
	 * choice.
	 */
	private String sex = "";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.firststart_layout);
		initView();
	}

	private void initView() {
		mTxt_jinrudaoyaotu = (MyTextView) findViewById(R.id.jinrudaoyaotu);
		mTxt_jinrudaoyaotu.setOnClickListener(this);

		mRet_man = (RelativeLayout) findViewById(R.id.relat_man);
		mRet_man.setOnClickListener(this);
		mRet_woman = (RelativeLayout) findViewById(R.id.relat_woman);
		mRet_woman.setOnClickListener(this);

		mImage_nan_image_view = (ImageView) findViewById(R.id.nan_image_view);
		mImage_nv_image_view = (ImageView) findViewById(R.id.nv_image_view);

		mEdTxt_text_age = (MyTextView) findViewById(R.id.text_age);
		mEdTxt_text_age.setOnClickListener(this);
	}

	/**
	 * 屏蔽返回键: 按下Back键时返回true, 消费该事件, 其余按键交给父类处理.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relat_man:
			sex = "男";
			mImage_nan_image_view.setBackgroundResource(R.drawable.xuanzn);
			mImage_nv_image_view.setBackgroundResource(R.drawable.nans);
			// Saved in a different store and form from the label that isColse() later writes to
			// "Guide".
			SPUtil.set(mContext, "sex", "male");
			break;
		case R.id.relat_woman:
			sex = "女";
			mImage_nan_image_view.setBackgroundResource(R.drawable.nvs);
			mImage_nv_image_view.setBackgroundResource(R.drawable.xuanznv);
			SPUtil.set(mContext, "sex", "female");
			break;
		case R.id.text_age:
			View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems();
			wv.setSeletion(30);
			wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					mEdTxt_text_age.setText(item + "岁");
				}
			});
			// The OK button has a null listener, so it only closes the dialog; the label is
			// updated by onSelected as the wheel moves.
			new AlertDialog.Builder(this).setTitle("请选择您的年龄")
					.setView(outerView).setPositiveButton("OK", null).show();
			// Set as soon as the dialog opens, before any wheel movement, so opening the picker is
			// enough to pass the age check in isColse().
			mEdTxt_text_age.setText("30岁");
			break;
		case R.id.jinrudaoyaotu:
			isColse();
			break;

		default:
			break;
		}
	}

	/*
	 * 1是否关闭该界面 2展现主界面
	 */
	private void isColse() {
		String age = mEdTxt_text_age.getText().toString();
		// An age label that still holds the prompt text "请选择年龄" counts as not chosen.
		if (!sex.equals("") && !age.equals("请选择年龄")) {
			// Mode 0 is Context.MODE_PRIVATE; commit() writes synchronously, so the values are
			// stored before MainActivity starts.
			SharedPreferences sharedataStart = getSharedPreferences("Guide", 0);
			SharedPreferences.Editor editor = sharedataStart.edit();
			editor.putBoolean("FirstStartActivity", true);
			editor.putString("age", age);
			editor.putString("sex", sex);
			editor.commit();
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		} else {
			Toast.makeText(mContext, "请选择性别与年龄！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
