/*
 * Shows the result screen after a review is submitted: it reads the order id, address, receiver
 * and awarded score from the launching intent and shows them in four text views. A back control
 * closes the screen, and a review control opens the order list and closes this screen.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.view.MyTextView;

/**
 * 评价成功，赠送积分
 * 
 */
public class ScoreSubmitSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout mBack;
	private MyTextView mTxt_MyTextView_back_frist;
	private MyTextView mTxt_order_number, mTxt_order_name, mTxt_order_adress,
			mTxt_order_money, mTxt_order_review;
	/**
	 * Filled only from the launching intent in initData; they are not changed after that.
	 */
	private String orderid, addres, recever;
	/**
	 * Score awarded for the review; it is shown as a bare number with no label.
	 */
	private int ScoreNum;
	private ImageView image_view;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_submit_success);
		mContext = this;
		initView();
		initData();
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	private void initData() {
		// getStringExtra gives null for a missing key, and string concatenation then shows the
		// text "null" after the label.
		orderid = getIntent().getStringExtra("orderid");
		addres = getIntent().getStringExtra("addres");
		recever = getIntent().getStringExtra("recever");
		// Read through getExtras(), so a missing ScoreNum key reads as 0; the call needs the
		// intent to carry at least one extra.
		ScoreNum = getIntent().getExtras().getInt("ScoreNum");
		mTxt_order_number.setText("订单号：" + orderid);
		mTxt_order_name.setText("收货人：" + recever);
		mTxt_order_adress.setText("收货地址：" + addres);
		mTxt_order_money.setText(ScoreNum + "");
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		image_view =(ImageView) findViewById(R.id.image_view);
		mTxt_order_number = (MyTextView) findViewById(R.id.order_number);
		mTxt_order_name = (MyTextView) findViewById(R.id.order_name);
		mTxt_order_adress = (MyTextView) findViewById(R.id.order_adress);
		mTxt_order_money = (MyTextView) findViewById(R.id.order_money);
		mTxt_order_review = (MyTextView) findViewById(R.id.order_review);

		mBack = (RelativeLayout) findViewById(R.id.back_);
		mBack.setOnClickListener(this);
		mTxt_order_review.setOnClickListener(this);
		
		// Scales the banner height to 219/750 of the screen width with integer division, e.g. a
		// 1080-pixel-wide screen gives 1080*219/750 = 315 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(DensityUtil.getScreenWidth(mContext) * 219 / 750));
		image_view.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_:
			finish();
			break;
		// Opens the order list and finishes this screen, so Back from the order list does not
		// return here.
		case R.id.order_review:
			Intent intent = new Intent(mContext, MyOrderActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Paired with onPause so MobclickAgent sees every time this screen starts and stops being in
	 * front.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
