/*
 * Shows one order's details. It reads the order id from the launching intent, fetches that order
 * on a background thread, and then fills in the receiver, address, item list, money fields and
 * action buttons. Fetching, deleting and confirming receipt each run on their own thread and
 * report back only through handler with a message code, so every view update happens on the main
 * thread. The order status decides which buttons show and what each one does. A confirmed receipt
 * fetches the order again so the status and buttons refresh, and a deletion closes the screen.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.OneOrderListAdapter;
import com.dorbevan.entity.GetOrderListEntity;
import com.dorbevan.entity.NoPaidEntity;
import com.dorbevan.entity.NoPaidItem;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;

public class OneOrderActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private MyTextView mRet_hand_text;
	private RelativeLayout mRet_hand_back;
	private MyTextView mTxt_name_and_tell;
	private MyTextView mTxt_address;
	private ListView mListview;
	private MyTextView mTxt_order_id;
	private MyTextView mTxt_order_status;
	private MyTextView mTxt_number_allmoney;
	private MyTextView mTxt_totl_money;
	private MyTextView mTxt_order_001;
	private MyTextView mTxt_order_002;
	private MyTextView mTxt_order_003;
	private String id;
	private MyTextView mTxt_product_money;
	private MyTextView mTxt_post_money;
	private MyTextView mTxt_youhui_money;
	private MyTextView mTxt_jifen_money;
	private MyTextView mTxt_scroe_num;
	private DecimalFormat df;
	private MyTextView mTxt_order_remake;
	/**
	 * Result codes for the delete and receipt requests. Fetch results use SUCCESS and ERROR
	 * instead, so all six values must differ for handleMessage to pick the right branch.
	 */
	private int DELESUCCESS = 800;
	private int DELEERROR = 810;
	private int RECEIVSUCCESS = 820;
	private int RECEIVERROR = 830;
	/**
	 * Holds the most recent successful fetch result and is replaced on each refresh.
	 */
	private NoPaidEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_order_layout);
		mContext = this;
		Intent intent = getIntent();
		// This id is the order id sent in every request and in the analytics call from onStart.
		id = intent.getExtras().getString("id");
		df = new DecimalFormat("0.00");
		// Fetching before initView still works because handler only delivers the result on the
		// main thread after onCreate returns, and by then every view is bound.
		refush();
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a "detail" event with the order id on every start, including when the user
		// returns from a child screen.
		CollectInfoUtil.order4(mContext, "detail", id);
	}

	private void refush() {
		// When offline the user only sees a toast, and nothing retries the fetch later.
		if (ApiClient.isNetworkConnected(mContext)) {
			getOneOrderList(id);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接",Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mRet_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mRet_hand_text.setText("订单详情");
		mTxt_name_and_tell = (MyTextView) findViewById(R.id.name_and_tell);
		mTxt_address = (MyTextView) findViewById(R.id.textview_address);
		mListview = (ListView) findViewById(R.id.listview);
		mTxt_order_id = (MyTextView) findViewById(R.id.order_id);
		mTxt_order_status = (MyTextView) findViewById(R.id.order_status);
		mTxt_number_allmoney = (MyTextView) findViewById(R.id.number_allmoney);
		mTxt_totl_money = (MyTextView) findViewById(R.id.totl_money);
		mTxt_order_001 = (MyTextView) findViewById(R.id.order_001);
		mTxt_order_002 = (MyTextView) findViewById(R.id.order_002);
		mTxt_order_003 = (MyTextView) findViewById(R.id.order_003);
		// 费用
		mTxt_product_money = (MyTextView) findViewById(R.id.product_money);
		mTxt_post_money = (MyTextView) findViewById(R.id.post_money);
		mTxt_youhui_money = (MyTextView) findViewById(R.id.youhui_money);
		mTxt_jifen_money = (MyTextView) findViewById(R.id.jifen_money);
		mTxt_scroe_num = (MyTextView) findViewById(R.id.scroe_num);
		mTxt_order_remake = (MyTextView) findViewById(R.id.order_remake);

	}

	/**
	 * Binds a successful fetch result to the views. Any exception, such as a null field in the
	 * response, silently stops the rest of the binding and leaves the remaining views as they
	 * were.
	 */
	private void initData(NoPaidEntity entity) {
		try {
			mTxt_name_and_tell.setText("收货人："+entity.getData().getRecever()+"　"+ entity.getData().getReceverPhone());
			mTxt_address.setText(entity.getData().getAddres());
			mTxt_order_id.setText(entity.getData().getOrderNo());
			mTxt_order_status.setText(entity.getData().getStatusString());
			// Counts units, not rows. For example, cart rows with num 2 and 3 produce "共5件商品".
			int productNumber = 0;
			for (ShoppingEntity cartItem : entity.getData().getCartList()) {
				productNumber+=cartItem.getNum();
			}
			// A null flag counts as a normal paid order. Only a value of 1 shows the points cost
			// and a product price of zero.
			if (entity.getData().getIsScoreShop()!=null&&entity.getData().getIsScoreShop()==1) {
				mTxt_number_allmoney.setText("共"+productNumber+"件商品，扣除积分：");
				mTxt_totl_money.setText(""+entity.getData().getExchangeScore());
				mTxt_product_money.setText("￥0.00");
			}else {
				mTxt_number_allmoney.setText("共"+productNumber+"件商品，实际付款:");
				// Amounts arrive in cents. For example, 1234 / 100f formatted with "0.00" shows
				// "￥12.34", and 5 shows "￥0.05".
				mTxt_totl_money.setText("￥" + df.format(entity.getData().getTotalMoney() / 100f));
				mTxt_product_money.setText("￥" + df.format(entity.getData().getProductMoney() / 100f));
			}
			OneOrderListAdapter adapter = new OneOrderListAdapter(mContext,entity.getData().getCartList());
			// Sets the list tall enough for every row at 90dp each. For example, 3 cart rows give
			// a 270dp height converted to pixels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(mContext),
					entity.getData().getCartList().size() * DensityUtil.dip2px(mContext, 90));
			mListview.setLayoutParams(lp);
			mListview.setAdapter(adapter);
			// Buttons are rebuilt on every bind so that they match the current status.
			initOnclicLintening(entity.getData());
			// 订单备注
			if (entity.getData().getRemark() != null) {
				mTxt_order_remake.setText("订单备注：" + entity.getData().getRemark());
			}
			// 费用
			mTxt_post_money.setText("￥" + df.format(entity.getData().getPostMoney() / 100f));
			mTxt_youhui_money.setText("-￥" + df.format(entity.getData().getCouponMoney() / 100f));
			// The points deduction is always shown as zero here, whatever the order holds.
			mTxt_jifen_money.setText("-￥" + df.format(0));
			mTxt_scroe_num.setText(""+entity.getData().getGiveScoreNum());
		} catch (Exception e) {
			
		}
	}

	/**
	 * 根据status 不同的值来动态改变
	 */
	private void initOnclicLintening(final NoPaidItem item) {
		// All three buttons are reset to visible first, because a refresh after confirming receipt
		// reuses these views and an earlier status may have hidden the third one.
		mTxt_order_001.setVisibility(View.VISIBLE);
		mTxt_order_002.setVisibility(View.VISIBLE);
		mTxt_order_003.setVisibility(View.VISIBLE);
		// Statuses are compared as strings. Any status other than 0, 1, 2, 3, 4, 5 or 8 leaves all
		// three buttons visible with their previous text and listeners.
		if (item.getStatus().equals("0")||item.getStatus().equals("1")) {
			mTxt_order_001.setText("取消订单");
			// "Cancel order" does not call the server. It opens the customer service screen with
			// this order.
			jumpCustomerActivity(mTxt_order_001, item);
			mTxt_order_002.setText("联系客服");
			jumpCustomerActivity(mTxt_order_002, item);
			mTxt_order_003.setVisibility(View.GONE);
		}else if (item.getStatus().equals("2")) {
			mTxt_order_001.setText("取消订单");
			jumpCustomerActivity(mTxt_order_001, item);
			mTxt_order_002.setText("查看物流");
			checkTheLogistics(mTxt_order_002, item);
			mTxt_order_003.setText("确认收货");
			mTxt_order_003.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success, handler fetches the order again so the new status replaces these
					// buttons.
					receivingOK(item.getId());
				}
			});
		}else if (item.getStatus().equals("3")) {
			mTxt_order_001.setText("取消订单");
			jumpCustomerActivity(mTxt_order_001, item);
			mTxt_order_002.setText("查看物流");
			checkTheLogistics(mTxt_order_002, item);
			mTxt_order_003.setVisibility(View.GONE);
		}else if (item.getStatus().equals("4")||item.getStatus().equals("5")) {
			mTxt_order_001.setText("删除订单");
			// "Delete order" is the only button that calls the delete endpoint directly.
			cancelOrder(mTxt_order_001, item.getId());
			mTxt_order_002.setText("联系客服");
			jumpCustomerActivity(mTxt_order_002, item);
			mTxt_order_003.setVisibility(View.GONE);
		}else if (item.getStatus().equals("8")) {
			mTxt_order_001.setText("删除订单");
			cancelOrder(mTxt_order_001,item.getId());
			mTxt_order_002.setText("去支付");
			payOder(mTxt_order_002, item);
			mTxt_order_003.setVisibility(View.GONE);
		}
	}

	private void jumpCustomerActivity(View view, final NoPaidItem item) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent01 = new Intent(mContext, CustomerServiceActivity.class);
				intent01.putExtra("id", item.getOrderNo());
				// The points price is added only for points orders. The money extra is sent in
				// every case.
				if (item.getIsScoreShop()!=null&&item.getIsScoreShop()==1) {
					intent01.putExtra("exchangeScore", item.getExchangeScore());
				}
				intent01.putExtra("money", item.getTotalMoney());
				// Uses the first cart item's image as the order thumbnail.
				intent01.putExtra("Image",item.getCartList().get(0).getImg());
				mContext.startActivity(intent01);
			}
		});
	}

	private void checkTheLogistics(MyTextView checkLogistics, final NoPaidItem item) {
		checkLogistics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent01 = new Intent(mContext, CheckTheLogisticsActivity.class);
				intent01.putExtra("id", item.getId());
				mContext.startActivity(intent01);
			}
		});
	}

	private void payOder(MyTextView order_002, final NoPaidItem item) {
		order_002.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent01 = new Intent(mContext, PayActivity.class);
				intent01.putExtra("id", item.getId());
				intent01.putExtra("orderid", item.getOrderNo());
				intent01.putExtra("recever", item.getRecever());
				intent01.putExtra("receverPhone", item.getReceverPhone());
				intent01.putExtra("addres", item.getAddres());
				// Total money is passed as an int, still in cents.
				intent01.putExtra("totalMoney", (int) item.getTotalMoney());
				mContext.startActivity(intent01);
			}
		});
	}

	private void cancelOrder(MyTextView cancelorder, final String orderId) {
		cancelorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order's server id is sent, not the displayed order number.
				deleOrderList(orderId);
			}
		});
	}

	/**
	 * 发网络请求删除该订单
	 */
	private void deleOrderList(final String productOrderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every path below sets msg.what, including the exception path, so handler always
				// gets exactly one reply for each request.
				Message msg = new Message();
				String urlStr = null;
				String json = "";
				try {
					// The user id comes from shared preferences. GetBaseUrl then appends extra
					// common parameters, starting with "&".
					urlStr = "http://shop.example/j/myshop/productOrder/deleteOrder?userId="
							+ SPUtil.get(mContext, "userId")
							+ "&productOrderId="+productOrderId + GetBaseUrl.getBaseUrl(mContext, "&");
					// 进入接口
					json = ApiClient.Get(urlStr);
					// An empty body is treated the same as a non-zero status: both count as a
					// failed delete.
					if (!json.equals("")) {
						Gson gsOn = new Gson();
						GetOrderListEntity entity = gsOn.fromJson(json,GetOrderListEntity.class);
						// A server status of "0" means success for all three endpoints in this
						// class.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = DELESUCCESS;
						} else {
							msg.what = DELEERROR;
						}
					} else {
						msg.what = DELEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELEERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 发网络请求获取该订单详情
	 */
	private void getOneOrderList(final String productOrderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String urlStr = null;
				String json = "";
				try {
					urlStr = "http://shop.example/j/myshop/productOrder/getProductOrderById?userId="
							+ SPUtil.get(mContext, "userId")
							+ "&productOrderId="+productOrderId + GetBaseUrl.getBaseUrl(mContext, "&");
					// 进入接口
					json = ApiClient.Get(urlStr);
					// A blank response skips Gson parsing and is reported as ERROR without an
					// object.
					if (!json.equals("")) {
						Gson gsOn = new Gson();
						NoPaidEntity entity = gsOn.fromJson(json, NoPaidEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							// The parsed entity is attached even on failure, but the ERROR branch
							// of handler never reads it.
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

	
	/**
	 * 发网络请求确认收货
	 */
	private void receivingOK(final String productOrderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String urlStr = null;
				String json = "";
				try {
					urlStr = "http://shop.example/j/myshop/productOrder/receivingOK?userId="
							+ SPUtil.get(mContext, "userId")
							+ "&productOrderId="+productOrderId
							+ "&isOK="+"ok"+ GetBaseUrl.getBaseUrl(mContext, "&");
					// 进入接口
					json = ApiClient.Get(urlStr);
					if (!json.equals("")) {
						Gson gsOn = new Gson();
						GetOrderListEntity entity = gsOn.fromJson(json,GetOrderListEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = RECEIVSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = RECEIVERROR;
						}
					} else {
						msg.what = RECEIVERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = RECEIVERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, which is the
	 * main thread, so handleMessage can touch views safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Exceptions thrown while handling a message, such as a bad cast, are logged and
			// otherwise ignored.
			try {
				if (msg.what == SUCCESS) {
					entity = (NoPaidEntity) msg.obj;
					initData(entity);
				} else if (msg.what == ERROR) {
					Toast.makeText(mContext, "获取失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == DELESUCCESS) {
					Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
					// After a successful delete the screen closes, because the order no longer
					// exists.
					finish();
				} else if (msg.what == DELEERROR) {
					Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == RECEIVSUCCESS) {
					// Fetches the order again instead of editing views here, so that the status
					// text and buttons come from the server.
					refush();
				} else if (msg.what == RECEIVERROR) {
					Toast.makeText(mContext, "确认失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the header back area is registered with this listener. Order buttons use their own
		// listeners.
		switch (v.getId()) {
		case R.id.hand_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Umeng session tracking needs onResume and onPause called in matching pairs.
	 */
	public void onResume(){
		super.onResume();	
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
