/*
 * Shows the user's orders page by page in a pull-to-refresh XListView, with a back button and a
 * link to the FAQ page. onStart resets to page 1 and requests that page every time the activity
 * becomes visible. getOrderList fetches on a worker thread and posts one message to handler, which
 * records totalPage and passes the list to initData. initData creates the adapter on the first
 * non-empty result and sets whether load-more is allowed; after that, page 1 results go to clear
 * and later pages to addAll. onRefresh and onLoadMore wait two seconds through mHandler before
 * they request.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.AllOrderListAdapter;
import com.dorbevan.entity.GetOrderListEntity;
import com.dorbevan.entity.NoPaidItem;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.XListView;

import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context mContext;
	private RelativeLayout mRet_hand_back;// 返回按钮
	private MyTextView mTxt_hand_text;// 标题
	private XListView mListVi_myorder;
	private AllOrderListAdapter mAdapter;
	/**
	 * Used only to delay the refresh and load-more runnables; results arrive through handler
	 * instead.
	 */
	private Handler mHandler;
	private GetOrderListEntity entity;
	private MyTextView mMyTextView_bianji;// 常见问题
	/**
	 * One-based number of the page last requested; totalPage comes from the latest successful
	 * response and limits onLoadMore.
	 */
	private int mIntpageNo = 1;
	private int totalPage = 0;
	private RelativeLayout mRelati_img;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try {
				if (msg.what == SUCCESS) {
					entity = (GetOrderListEntity) msg.obj;
					// totalPage is stored before initData so that its load-more check uses the new
					// value.
					totalPage = entity.getData().getTotalPage();
					initData(entity.getData().getList());
				} else if (msg.what == ERROR) {
					Toast.makeText(mContext, "获取失败！", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		try {
			setContentView(R.layout.myorderactivity_layout);
			mHandler = new Handler();
			initView();

		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mIntpageNo = 1;
		if (ApiClient.isNetworkConnected(mContext)) {
			getOrderList(mIntpageNo + "");
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRelati_img = (RelativeLayout) findViewById(R.id.relati_img);
		mRet_hand_back.setOnClickListener(this);
		mTxt_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mMyTextView_bianji = (MyTextView) findViewById(R.id.textview_bianji);
		mTxt_hand_text.setText("我的订单");
		mMyTextView_bianji.setText("常见问题");
		mMyTextView_bianji.setOnClickListener(this);
		mListVi_myorder = (XListView) findViewById(R.id.listview_myorder);
	}

	private void initData(List<NoPaidItem> list) {
		try {
			// An empty or missing list shows the placeholder view and leaves the adapter
			// untouched.
			if (list == null || list.isEmpty()) {
				mRelati_img.setVisibility(View.VISIBLE);
			} else {
				mRelati_img.setVisibility(View.GONE);

				if (mAdapter == null) {
					mAdapter = new AllOrderListAdapter((MyOrderActivity) mContext, list);
					// With a single page, pull-to-load is switched off; this is decided only when
					// the adapter is first created.
					if (totalPage == 1) {
						mListVi_myorder.closeBottomView();
						mListVi_myorder.setPullLoadEnable(false);
					} else {
						mListVi_myorder.setPullLoadEnable(true);
					}
					mListVi_myorder.setAdapter(mAdapter);
					mListVi_myorder.setXListViewListener(MyOrderActivity.this);
				} else {
					// Page 1 comes from onStart or onRefresh, so it goes to clear, while later
					// pages go to addAll.
					if (mIntpageNo == 1) {
						mAdapter.clear(list);
					} else {
						mAdapter.addAll(list);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 分页加载
	 * 
	 */
	private void getOrderList(final String pageNo) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					// Ten orders per page; pageNo is passed as text built by the callers.
					String urlStr = "https://shop.example/j/myshop/productOrder/getOrderList?userId="
							+ SPUtil.get(mContext, "userId")
							+ "&pageNo" + "=" + pageNo + "&pageSize=10"
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String result = ApiClient.Get(urlStr);

					if (result.equals("")) {
						msg.what = ERROR;
					} else {
						Gson gson = new Gson();

						GetOrderListEntity entity = gson.fromJson(result,
								GetOrderListEntity.class);

						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							// The parsed entity is attached on failure, but the ERROR branch of
							// handler only shows a toast.
							msg.obj = entity;
							msg.what = ERROR;
						}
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
	public void onRefresh() {
		if (ApiClient.isNetworkConnected(mContext)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A refresh starts again from page 1 and ends the pull-down indicator before
					// requesting.
					mIntpageNo = 1;
					mListVi_myorder.onLoad();
					getOrderList(mIntpageNo + "");
				}
			}, 2000);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if (ApiClient.isNetworkConnected(mContext)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With totalPage 3 and page 3 already loaded, no request is made and the
					// footer is closed; stopLoadMore runs in both cases.
					if (mIntpageNo < totalPage) {
						mIntpageNo++;
						getOrderList(mIntpageNo + "");
					} else {
						mListVi_myorder.closeView();
					}
					mListVi_myorder.stopLoadMore();
				}
			}, 2000);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.hand_back:
				onBackPressed();
				break;
			case R.id.textview_bianji:
				// Opens the in-app web view with the FAQ address and its title passed as extras.
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, WebViewActiviy.class);
				mIntent.putExtra("url", "http://shop.example/m/webshop/mall/faqforapp");
				mIntent.putExtra("title", "常见问题");
				mContext.startActivity(mIntent);
				break;

			default:
				break;
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts and stops the analytics session together with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
