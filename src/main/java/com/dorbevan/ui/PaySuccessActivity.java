/*
 * Confirmation screen shown after a successful payment: onCreate reads the order id, receiver,
 * address and amount from the intent extras, initView binds the views and click listeners, and
 * initData fills them, so initView must run first. The back button and the return link both go
 * back, while the review link opens the order list.
 */
package com.dorbevan.ui;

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

import java.text.DecimalFormat;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Intent intent;
	private MyTextView mRet_hand_text, mTxt_order_number, mTxt_order_name,
			mTxt_order_adress, mTxt_order_money, mTxt_order_review, mTxt_MyTextView_back_frist;
	private RelativeLayout mRet_hand_back;
	private ImageView mImag_view;
	// 跳转传过来的值
	private String orderid, recever, receverPhone, addres;
	/**
	 * Amount in the unit sent by PayActivity; initData divides it by 100 and shows two decimals.
	 */
	private float totalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.paysuccess_layout);
		intent = getIntent();
		// 支付页面传过来的值
		orderid = intent.getExtras().getString("orderid");
		recever = intent.getExtras().getString("recever");
		receverPhone = intent.getExtras().getString("receverPhone");
		addres = intent.getExtras().getString("addres");
		totalMoney = intent.getExtras().getFloat("totalMoney");
		initView();
		initData();
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mRet_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mRet_hand_text.setText("支付成功");
		mImag_view = (ImageView) findViewById(R.id.image_view);
		mTxt_order_number = (MyTextView) findViewById(R.id.order_number);
		mTxt_order_name = (MyTextView) findViewById(R.id.order_name);
		mTxt_order_adress = (MyTextView) findViewById(R.id.order_adress);
		mTxt_order_money = (MyTextView) findViewById(R.id.order_money);
		mTxt_order_review = (MyTextView) findViewById(R.id.order_review);
		mTxt_order_review.setOnClickListener(this);
		mTxt_MyTextView_back_frist = (MyTextView)findViewById(R.id.textview_back_frist);
		mTxt_MyTextView_back_frist.setOnClickListener(this);
	}

	private void initData() {
		// The banner spans the screen width with its height scaled by 219/750: on a
		// 1080-pixel-wide screen the height is 1080*219/750 = 315 after integer division.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtil.getScreenWidth(mContext),
				DensityUtil.getScreenWidth(mContext) * 219 / 750);
		lp.setMargins(0, 5, 0, 0);

		mImag_view.setLayoutParams(lp);
		mTxt_order_number.setText("订单号：" + orderid);
		mTxt_order_name.setText("收货人：" + recever);
		mTxt_order_adress.setText("收货地址：" + addres);
		DecimalFormat df = new DecimalFormat("0.00");
		// Float division keeps the cents, so 5050 shows as ￥50.50.
		mTxt_order_money.setText("￥" + df.format(totalMoney/100));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.hand_back:
			onBackPressed();
			break;
		case R.id.order_review:
			intent = new Intent(mContext, MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.textview_back_frist:
			// Goes back instead of starting a new screen; since PayActivity finished itself, this
			// skips the checkout page.
			onBackPressed();
			break;
		default:
			break;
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
