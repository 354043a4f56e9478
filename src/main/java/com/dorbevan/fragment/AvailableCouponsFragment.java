/*
 * Loads the current user's coupons page by page from a coupon endpoint and shows them in a
 * pull-to-refresh list, sending status 1 and the product amount given to the fragment. onStart and
 * the refresh and load-more callbacks all call woDeRequest. woDeRequest makes the network call on
 * a new thread and posts one message to handler, which updates the adapter on that handler's
 * looper. mPageNo is shared by all of them: callers set it before a request, and handler steps it
 * back when a page fails.
 */
package com.dorbevan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbevan.R;
import com.dorbevan.adapter.AvailableCouponsAdapter;
import com.dorbevan.entity.CouponsList;
import com.dorbevan.entity.CouponspPageEntity;
import com.dorbevan.ui.DiscountCouponactivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.XListView;
import com.dorbevan.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class AvailableCouponsFragment extends Fragment implements IXListViewListener {

	/**
	 * Codes passed from the request thread to handler in msg.what.
	 */
	private static final int WODE_ERROR = 1002;
	private static final int WODE_SUCCESS = 10001;
	private View mView;
	private XListView mListView;
	private List<CouponsList> mAvailableCoupons;
	/**
	 * Last successful page response; onLoadMore reads its page count to decide whether another
	 * page exists.
	 */
	private CouponspPageEntity mCoupons;
	private Handler mHandler;
	private RelativeLayout mNoBj;
	private AvailableCouponsAdapter adapter;
	private TextView mTxtview;
	private List<CouponsList> mList;
	private DiscountCouponactivity mContext;
	/**
	 * Page number of the latest request, starting at 1. It is raised before a load-more request
	 * and lowered by handler on failure.
	 */
	private int mPageNo = 1;
	
	private float prductmoney;
	public AvailableCouponsFragment() {
	}
	/**
	 * Keeps the amount in the arguments Bundle as well as in the field, so onCreateView can read
	 * it back when the system recreates the fragment through the empty constructor.
	 */
	public AvailableCouponsFragment(DiscountCouponactivity mContext,float prductmoney) {
		this.mContext = mContext;
		this.prductmoney = prductmoney;
		Bundle args = new Bundle();
		args.putFloat("prductmoney", prductmoney);
		setArguments(args);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host activity must be a DiscountCouponactivity, otherwise this cast throws
		// ClassCastException.
		mContext = (DiscountCouponactivity) getActivity();
		prductmoney = getArguments().getFloat("prductmoney");
		mView = inflater.inflate(R.layout.fragment_duecoupons, container, false);
		mListView = (XListView) mView.findViewById(R.id.coupons);
		mNoBj = (RelativeLayout) mView.findViewById(R.id.availa_img);
		mTxtview = (TextView) mView.findViewById(R.id.mtxtview);
		mTxtview.setText("你还没有可用的礼券哦~");
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the fragment reloads page 1.
		if (ApiClient.isNetworkConnected(mContext)) {
			mPageNo = 1;
			woDeRequest(this.mPageNo);
		} else {
			Toast.makeText(mContext, "请检查网络是否连接",
					Toast.LENGTH_SHORT).show();
		}
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// mHandler is used only by onRefresh and onLoadMore to delay their work.
		mHandler = new Handler();
	}

	private void woDeRequest(final int pageNo) {

		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("optUserId",
							SPUtil.get(mContext, "userId")));
					params.add(new BasicNameValuePair("pagenum", pageNo
							+ ""));
					params.add(new BasicNameValuePair("status", 1 + ""));
					params.add(new BasicNameValuePair("orderInput", "0"));
					// The amount is truncated, not rounded, before sending: 59.9 goes out as "59".
					params.add(new BasicNameValuePair("minOrderSun",(int)prductmoney + ""));
					String json = ApiClient.Post(
							"http://api.example/j/myshop/myCoupons/myCoupons",
							params);
					// A null response throws NullPointerException here, and the catch turns it
					// into WODE_ERROR like any other failure.
					if (!json.equals("")) { // 解析json
						// This local shadows the field of the same name; the field is set only in
						// handler.
						CouponspPageEntity mCoupons = new Gson().fromJson(json,
								CouponspPageEntity.class);
						if (mCoupons != null) {
							if (mCoupons.getStatus().equals("0")) {	// 请求成功
								msg.what = WODE_SUCCESS;
								msg.obj = mCoupons;

							} else {
								msg.what = WODE_ERROR;
							}
						} else {
							msg.what = WODE_ERROR;
						}
					} else {
						msg.what = WODE_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = WODE_ERROR;
				}
				// One message is sent per request, whether it succeeded, had a non-zero status,
				// came back empty or threw, so failures reach handler's page rollback.
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WODE_ERROR:
				ToastUtil.TextToast(mContext, "失败");
				// Undoes the increment from onLoadMore so the same page is asked for again next
				// time; the page never drops below 1.
				if (mPageNo > 1) {
					mPageNo--;
				}
				break;
			case WODE_SUCCESS:
				CouponspPageEntity coupons = (CouponspPageEntity)msg.obj;
				mCoupons = coupons;
				mAvailableCoupons = coupons.getData().getList();
				// A later page is appended to the existing adapter, and page 1 builds a fresh
				// adapter that replaces whatever was shown. A null list only reveals the
				// empty-state background.
				if (mAvailableCoupons!=null && mPageNo > 1) {
					adapter.addAll(mAvailableCoupons);
				} else if (mAvailableCoupons!=null) {
					adapter = new AvailableCouponsAdapter(mContext, mAvailableCoupons);
					mListView.setAdapter(adapter);
				} else {
					mNoBj.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Ends both the pull-down and the pull-up indicators of the list.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	public void onRefresh() {
		// Waits 2000 ms, then resets to page 1 and reloads; the indicators are stopped before the
		// request is sent, not when it completes.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mPageNo = 1;
				onLoad();
				if (ApiClient.isNetworkConnected(getActivity())) {
					woDeRequest(mPageNo);
				} else {
					ToastUtil.TextToast(getActivity(), "请检查网络是否连接");
				}
			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The last response's getPageNo() is the upper bound: with mPageNo 2 and
				// getPageNo() 3, page 3 is requested, and at 3 closeView is called instead. Before
				// any response mCoupons is null, so nothing loads.
				if (mCoupons != null && mPageNo < mCoupons.getData().getPageNo()) {
					mPageNo = mPageNo + 1;
					if (ApiClient.isNetworkConnected(mContext)) {
						woDeRequest(mPageNo);
					} else {
						ToastUtil.TextToast(getActivity(), "请检查网络是否连接");
					}
				} else {
					mListView.closeView();
				}
				mListView.stopLoadMore();
			}
		}, 2000);
	}

}
