/*
 * Checkout screen for an existing order: onCreate reads the order details from the launching
 * intent, then starts two background requests that ask the server to prepare an Alipay order and a
 * WeChat Pay order for the same id. Both threads post their parsed responses to mHandler, which
 * stores them on the main thread in zhifu and weixin. Tapping a method row sets payType, and the
 * checkout button sends the stored order to the matching SDK. Alipay results come back through the
 * same handler, and a success status opens PaySuccessActivity with the order details and closes
 * this screen.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.PayResult;
import com.dorbevan.entity.WeiXinEntity;
import com.dorbevan.entity.ZhiFuBaoEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;

/**
 * 支付的主页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Intent intent;
	private MyTextView mRet_hand_text, mRet_MyTextView_bianji,
			mRet_MyTextView_qujiesuan, mTxt_totall_money, mTxt_orderid;
	private RelativeLayout mRet_hand_back;
	private ImageView mImag_pay_zhifubao, mImag_pay_weixin;
	private LinearLayout mLin_layout_zhifubao, mLin_layout_weixin;
	/**
	 * Message codes for mHandler: 1 carries an Alipay SDK result string and 2 a check result,
	 * while 200/300 report the WeChat order request and ZFBSUCCESS/ZFBERROR the Alipay one, so
	 * every code must stay distinct.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	// 跳转传过来的值
	private String id, orderid, recever, receverPhone, addres, payType = "zhifubao";
	/**
	 * Holds the amount read with getInt in onCreate; it is divided by 100 for display, so 12345
	 * shows as 123.45.
	 */
	private Float totalMoney;
	// 支付宝下单接口返回的数据
	private ZhiFuBaoEntity zhifu;
	// 微信下单接口返回的数据
	private WeiXinEntity weixin;
	// 支付宝下单请求成功
	private static final int ZFBSUCCESS = 1010;
	// 支付宝下单请求失败
	private static final int ZFBERROR = 1020;
	/**
	 * Static reference set in each onCreate, so it points to the most recently created instance.
	 */
	public static PayActivity payactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		payactivity = this;
		intent = getIntent();
		// getExtras() is dereferenced without a null check, so this activity must be started with
		// an extras bundle holding these keys.
		id = intent.getExtras().getString("id");
		orderid = intent.getExtras().getString("orderid");
		recever = intent.getExtras().getString("recever");
		receverPhone = intent.getExtras().getString("receverPhone");
		addres = intent.getExtras().getString("addres");
		totalMoney = (float) intent.getExtras().getInt("totalMoney");
		setContentView(R.layout.paidorder_layout);
		initView();
		// Without a network both order requests are skipped, leaving zhifu and weixin null, so the
		// checkout button then only makes its analytics call.
		if (ApiClient.isNetworkConnected(mContext)) {
			payZhiFuBao(id);
			payWeixin(id);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}

	}

	// 支付成功跳转到支付成功页面
	public void paySucsess() {
		Intent intent = new Intent(mContext, PaySuccessActivity.class);
		/**
		 * 支付成功传到下页面的值
		 */
		intent.putExtra("orderid", orderid);
		intent.putExtra("recever", recever);
		intent.putExtra("receverPhone", receverPhone);
		intent.putExtra("addres", addres);
		intent.putExtra("totalMoney", totalMoney);
		startActivity(intent);
		// Finishing here removes the checkout screen, so going back from the success page does not
		// return to it.
		finish();
	}

	/**
	 * Requests a WeChat prepay order for productOrderId on a new thread and posts the outcome to
	 * mHandler: 200 with the parsed entity when its status is "0", otherwise 300. The network call
	 * and JSON parsing must stay off the main thread.
	 */
	private void payWeixin(final String productOrderId) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				try {
					String Url = "https://shop.example/j/myshop/weiXinPay/appPay?userId="
							+ SPUtil.get(mContext, "userId") + "&productOrderId="
							+ productOrderId + "&spbillCreateIp=192.168.1.135"
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String result1 = ApiClient.Get(Url);
					if (!result1.equals("")) {
						Gson Gson = new Gson();
						WeiXinEntity entity = Gson.fromJson(result1,
								WeiXinEntity.class);
						// "0" is the only status treated as success; a null status makes the
						// equals call throw, which the catch reports as 300.
						if (entity != null
								&& entity.getStatus().equals("0")) {
							msg.what = 200;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = 300;
						}
					} else {
						msg.what = 300;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 300;
				}
				// Sent once per thread whichever branch ran, so the handler always receives an
				// outcome.
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	// 自定义支付成功失败时的结果handler
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" is the only status that leads to the success page; "8000" and every other
				// value keep the user on this screen with a notice.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					// 跳转到下一页面
					paySucsess();

				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 200:
				// Only successful responses are stored; 300 and ZFBERROR leave the field as it
				// was, null unless an earlier request succeeded.
				weixin = (WeiXinEntity) msg.obj;
				break;
			case 300:
				break;
			case ZFBSUCCESS:
				zhifu = (ZhiFuBaoEntity) msg.obj;
				break;
			case ZFBERROR:
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		DecimalFormat df = new DecimalFormat("0.00");
		mRet_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mRet_hand_text.setText("确认支付");
		mRet_MyTextView_bianji = (MyTextView) findViewById(R.id.textview_bianji);
		mRet_MyTextView_bianji.setText("");
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mImag_pay_zhifubao = (ImageView) findViewById(R.id.pay_zhifubao);
		mImag_pay_weixin = (ImageView) findViewById(R.id.pay_weixin);
		mLin_layout_zhifubao = (LinearLayout) findViewById(R.id.layout_zhifubao);
		mLin_layout_zhifubao.setOnClickListener(this);
		mLin_layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
		mLin_layout_weixin.setOnClickListener(this);
		mRet_MyTextView_qujiesuan = (MyTextView) findViewById(R.id.textview_qujiesuan);
		mRet_MyTextView_qujiesuan.setOnClickListener(this);
		mTxt_totall_money = (MyTextView) findViewById(R.id.totall_money);
		// totalMoney is a Float, so the division is floating-point and keeps the cents: 1999
		// becomes 19.99, not 19.
		mTxt_totall_money.setText(df.format(totalMoney / 100));
		mTxt_orderid = (MyTextView) findViewById(R.id.orderid);
		mTxt_orderid.setText(orderid);
	}

	/**
	 * Same flow as payWeixin for the Alipay order, without the client IP parameter; success posts
	 * ZFBSUCCESS with the entity and every other case ZFBERROR. The entity's data string is later
	 * passed to pay() as the order info.
	 */
	private void payZhiFuBao(final String productOrderId) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				try {
					String Url = "https://shop.example/j/myshop/alipay/appPay?userId="
							+ SPUtil.get(mContext, "userId") + "&productOrderId="
							+ productOrderId + GetBaseUrl.getBaseUrl(mContext, "&");
					String result1 = ApiClient.Get(Url);
					if (!result1.equals("")) {
						Gson Gson = new Gson();
						ZhiFuBaoEntity entity = Gson.fromJson(result1,
								ZhiFuBaoEntity.class);
						if (entity != null
								&& entity.getStatus().equals("0")) {
							msg.what = ZFBSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = ZFBERROR;
						}
					} else {
						msg.what = ZFBERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ZFBERROR;
				}
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private IWXAPI api;

	// 微信支付调用
	private void weixinPay() {
		// Builds a WeChat PayReq from the stored prepay fields and hands it to the WeChat app;
		// weixin and its data must be non-null before this runs, as onClick checks.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		req.appId = weixin.getData().getAppid();
		req.partnerId = weixin.getData().getPartnerid();
		req.prepayId = weixin.getData().getPrepayid();
		req.nonceStr = weixin.getData().getNoncestr();
		req.timeStamp = weixin.getData().getTimestamp();
		req.packageValue = weixin.getData().getPackageValue();
		req.sign = weixin.getData().getSign();
		req.extData = "app data";
		api.sendReq(req);
	}

	/**
	 * 支付宝支付业务
	 */
	public void pay(final String payInfo) {
		// The Alipay call runs on its own thread, and its raw result string reaches the main
		// thread only through mHandler as SDK_PAY_FLAG, where PayResult reads the status.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_back:
			onBackPressed();
			break;
		case R.id.layout_zhifubao:
			// 切换选中的支付方式图标
			initBackground(0);
			break;
		case R.id.layout_weixin:
			// 切换选中的支付方式图标
			initBackground(1);
			break;
		case R.id.textview_qujiesuan:
			// If the chosen method's order has not arrived or failed, the tap starts no payment,
			// but the analytics call below still runs.
			if (payType.equals("zhifubao")) {
				if (zhifu != null && zhifu.getData() != null) {
					pay(zhifu.getData());
				}
			} else if (payType.equals("weixin")) {
				if (weixin != null && weixin.getData() != null) {
					weixinPay();
				}
			}
			CollectInfoUtil.order4(mContext, "pay", id);
			break;

		default:
			break;
		}
	}

	/**
	 * 0 selects Alipay and 1 WeChat; other values change nothing. The selected row is made
	 * unclickable so tapping it again has no effect.
	 */
	private void initBackground(int i) {
		if (i == 0) {
			// 支付宝
			mImag_pay_zhifubao.setBackgroundResource(R.drawable.big_xuanzhong);
			mImag_pay_weixin.setBackgroundResource(R.drawable.weixuan_order);
			mLin_layout_zhifubao.setClickable(false);
			mLin_layout_weixin.setClickable(true);
			payType = "zhifubao";
		} else if (1 == i) {
			// 微信
			mImag_pay_weixin.setBackgroundResource(R.drawable.big_xuanzhong);
			mImag_pay_zhifubao.setBackgroundResource(R.drawable.weixuan_order);
			mLin_layout_zhifubao.setClickable(true);
			mLin_layout_weixin.setClickable(false);
			payType = "weixin";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the Umeng analytics SDK can record time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
