/*
 * Shows tracking details for one product order. onCreate reads the order id from the launch intent
 * and, if the device is online, fetches tracking data with a GET on a worker thread. The data is
 * parsed with Gson into CheckAdressEntity and posted to handler. On the main thread the handler
 * fills the order number, carrier and waybill texts and gives the tracking items to a list
 * adapter, or shows a failure toast.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.CheckAdressListAdapter;
import com.dorbevan.entity.CheckAdressEntity;
import com.dorbevan.entity.CheckItem;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.util.List;

/**
 * 查看物流
 * 
 */
public class CheckTheLogisticsActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mRet_hand_back;
	private MyTextView mRet_hand_text;

	private Context mContext;
	private Intent intent;
	private String productOrderId;
	private ListView mListview;

	private CheckAdressEntity entity;

	private MyTextView mTxt_order_number;
	private MyTextView mTxt_order_company;
	private MyTextView mTxt_order_postno;

	/** 订单号 */
	private String orderNo;
	/** 承运来源 */
	private String conpany;
	/** 运单编号 */
	private String postNo;

	/**
	 * Runs on the main thread. Any exception while binding the response, such as a null data
	 * section, is caught and logged, leaving the views unchanged.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == SUCCESS) {
					entity = (CheckAdressEntity) msg.obj;
					// A new adapter is built from the parsed item list each time a success message
					// arrives.
					initData(entity.getData().getList());
					mTxt_order_number.setText("订单号："
							+ entity.getData().getOrderNo());
					mTxt_order_company.setText("承运来源："
							+ entity.getData().getPostCompany());
					mTxt_order_postno.setText("运单编号："
							+ entity.getData().getPostNo());

				} else if (msg.what == ERROR) {
					Toast.makeText(mContext, "查看失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = CheckTheLogisticsActivity.this;
		setContentView(R.layout.checklogistic_layout);

		intent = getIntent();
		// The activity must be started with an extras bundle that holds the order id under "id".
		productOrderId = intent.getExtras().getString("id");
		initView();

		// When offline, only a toast is shown and no request is made, so the list stays empty.
		if (ApiClient.isNetworkConnected(mContext)) {
			checkOrderAdress(productOrderId);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mTxt_order_number = (MyTextView) findViewById(R.id.order_number);
		mTxt_order_company = (MyTextView) findViewById(R.id.order_company);
		mTxt_order_postno = (MyTextView) findViewById(R.id.order_postno);
		mRet_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mRet_hand_text.setText("查看物流");

		mListview = (ListView) findViewById(R.id.listview);
	}

	private void initData(List<CheckItem> data) {
		CheckAdressListAdapter adapter = new CheckAdressListAdapter(mContext,
				data);
		mListview.setAdapter(adapter);

	}

	private void checkOrderAdress(final String productOrderId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// 连接并获取数据
					String json = ApiClient.Get("http://store.example/j/myshop/productOrder/postQuery?"
							+ "userId=" + SPUtil.get(mContext, "userId") + // 用户ID
							"&productOrderId=" + productOrderId
							+ GetBaseUrl.getBaseUrl(mContext, "&")); // 订单ID
					if (!json.equals("")) {
						CheckAdressEntity entity = new Gson().fromJson(json,
								CheckAdressEntity.class);
						// A status of "0" means success. For example a status of "1" posts ERROR,
						// and the handler shows the failure toast.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							// The entity is attached on failure too, but the handler reads obj
							// only for SUCCESS.
							msg.obj = entity;
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_back:
			// Back navigation goes through onBackPressed, so it behaves the same as the system
			// back key.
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
