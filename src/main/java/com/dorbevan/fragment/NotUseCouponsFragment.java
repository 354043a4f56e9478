/*
 * Lists one user's coupons from the myCoupons endpoint, queried with status "1", in a paged
 * XListView whose adapter is created empty in onStart. woDeRequest posts on a worker thread and
 * reports through handler, which fills or extends that adapter; onStart, refresh and load-more all
 * lead into it. mPageNo and mCoupons are shared between these callbacks, and handler reads mPageNo
 * when the reply arrives to choose append or replace.
 */
package com.dorbevan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.dorbevan.adapter.NotUseCouponsAdapter;
import com.dorbevan.entity.CouponsEntity;
import com.dorbevan.entity.CouponsList;
import com.dorbevan.entity.CouponspPageEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 可用优惠券
 *
 */
@SuppressLint("ValidFragment")
public class NotUseCouponsFragment extends Fragment implements XListView.IXListViewListener{
	private Context mContext;
	private	XListView mListView;
	private NotUseCouponsAdapter adapter;
	private CouponspPageEntity mCoupons;
	private List<CouponsList> mCouponsList;
	private Handler mHandler;
	private View mView;
	private RelativeLayout mNoBj;
	private CouponsEntity mNotUseCoupons;
	private int mPageNo=1;
	private TextView mTxt_view;
	private static final int WODE_SUCCESS = 10001;
	private static final int WODE_ERROR = 1002;

	/**
	 * Lets the framework recreate the fragment; mContext is then taken from the activity in
	 * onCreateView.
	 */
	public NotUseCouponsFragment(){
	}
	public NotUseCouponsFragment(Context context,CouponsEntity mCoupons){
		this.mContext = context;
		this.mNotUseCoupons= mCoupons;
	}

	@Override
	public View onCreateView(LayoutInflater inflater ,ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.fragment_duecoupons, container,false);
		mListView =(XListView)mView.findViewById(R.id.coupons);
		mNoBj = (RelativeLayout) mView.findViewById(R.id.availa_img);
		mTxt_view= (TextView) mView.findViewById(R.id.mtxtview);
		mTxt_view.setText("您还没有可用礼券哦~");
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mListView.setFocusable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The adapter is attached before any request starts, so the first reply finds an adapter
		// to fill; each onStart replaces it.
		adapter = new NotUseCouponsAdapter(mContext);
		mListView.setAdapter(adapter);
		if(ApiClient.isNetworkConnected(getActivity())){
			mPageNo = 1;
			woDeRequest(mPageNo);
		}else{
			Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
		// onRefresh and onLoadMore post on mHandler, so they need onStart to have run.
		mHandler = new Handler();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case WODE_SUCCESS: {
					CouponspPageEntity coupons = (CouponspPageEntity) msg.obj;
					mCoupons = coupons;
					mCouponsList = coupons.getData().getList();
					
					// Non-empty pages show the list and either append (mPageNo above 1) or replace
					// via setList (page 1); a null or empty page shows the empty background
					// instead.
					if(mCouponsList!=null&&mCouponsList.size()>0){
						mListView.setVisibility(View.VISIBLE);
						if(mPageNo>1){
							adapter.addAll(mCouponsList);
						}else{
							adapter.setList(mCouponsList);
						}
					}else{
						mNoBj.setVisibility(View.VISIBLE);
					}
				}
				break;
				case WODE_ERROR: {
					ToastUtil.TextToast(getActivity(), "失败");
					// Rolls back onLoadMore's increment, e.g. a failed page 3 returns mPageNo to
					// 2, so the next load-more retries it.
					if(mPageNo>1){
						mPageNo--;
					}
				}
				break;
				default:
					break;
			}
		}
	};
	/**
	 * 申请可用优惠券
	 */
	private void woDeRequest(final int pageNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Exceptions, including a null reply or status or getActivity() returning null,
				// all become WODE_ERROR.
				try {
					params.add(new BasicNameValuePair("optUserId", SPUtil.get(getActivity(), "userId")));
					params.add(new BasicNameValuePair("pagenum", pageNo+""));
					params.add(new BasicNameValuePair("status","1"));
					String result = ApiClient.Post(
							"http://api.shop.example/j/myshop/myCoupons/myCoupons",
							params);

					// Success needs a non-empty body that Gson parses with status "0"; the parsed
					// page travels as msg.obj.
					if (!result.equals("")) {
						CouponspPageEntity mCoupons = new Gson().fromJson(result, CouponspPageEntity.class);
						if (mCoupons != null&&mCoupons
								.getStatus().equals("0")) {
							msg.what = WODE_SUCCESS;
							msg.obj = mCoupons;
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
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNo = 1;
				// Runs after the 2000 ms delay and before the page-1 request, whether or not the
				// network is up.
				mListView.onLoad2();
				if(ApiClient.isNetworkConnected(getActivity())){
					woDeRequest(mPageNo);
				}else{
					ToastUtil.TextToast(getActivity(), "请检查网络是否连接");
				}

			}
		}, 2000);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The last reply's getPageNo() is treated as the final page: at mPageNo 1 with
				// value 2, page 2 is fetched; at 2 and 2, closeView runs.
				if(mCoupons!=null&&mPageNo<mCoupons.getData().getPageNo()){
					mPageNo++;
					if(ApiClient.isNetworkConnected(mContext)){
						woDeRequest(mPageNo);
					}else{
						ToastUtil.TextToast(getActivity(), "请检查网络是否连接");
					}
				}else{
					mListView.closeView();
				}
				mListView.stopLoadMore();
			}
		}, 2000);
	}
	
}
