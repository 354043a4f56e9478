/*
 * Shows a grid of products fetched ten per page, and caches the first page in a local database so
 * the grid can be filled before the network answers. onActivityCreated binds the views, renders
 * the cached page through preInitData, then requests page 1. sendDanPinList runs each request on a
 * new thread and posts the result to handler, which feeds initData. initData merges pages into
 * list, and initHandData either creates the adapter with its bottom-of-scroll paging listener or
 * refreshes the existing one. mIntcurrentlyPage and mInttotalpage are shared by the scroll
 * listener, handler and initData.
 */
package com.dorbevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.DanPingAdapter;
import com.dorbevan.entity.DanPinEntitiy;
import com.dorbevan.entity.DanpinIthem;
import com.dorbevan.sqlite.DataBaseManager;
import com.dorbevan.ui.SearchHistryActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.GetBaseUrl;

import java.util.ArrayList;
import java.util.List;

public class DanpinFragment extends Fragment implements View.OnClickListener{

	private View mView;
	private GridView mGridview;
	private DanPingAdapter mAdapter;
	/**
	 * Codes from the request thread to handler in msg.what.
	 */
	private int SUCCESS = 110, ERROR = 100;
	/**
	 * Page last requested; the scroll listener raises it before the request, and handler lowers it
	 * again on error.
	 */
	private Integer mIntcurrentlyPage = 1; // 当前页码 
	/**
	 * Starts at 0, so bottom-of-list paging does nothing until a cached or live response sets the
	 * total.
	 */
	private Integer mInttotalpage = 0; // 总共页数
	/**
	 * Cleared the first time the end is reached, so the last-page toast appears once.
	 */
	private boolean mBlnpage = true;
	/**
	 * Items gathered across pages and handed to the adapter; page 1 replaces its contents and
	 * later pages append.
	 */
	private List<DanpinIthem> list = new ArrayList<DanpinIthem>();
	/**
	 * This instance reads the cache in preInitData, while db writes it in sendDanPinList.
	 */
	private DataBaseManager mBaseManager;
	private ImageView mImage_nowifi;
	private RelativeLayout mRet_hand_menu, mRet_rela_layout;
	private DataBaseManager db;
	private DanPinEntitiy entry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.danpinfragment_layout, container,
				false);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (ApiClient.isNetworkConnected(getActivity())) {
			CollectInfoUtil
					.pagerAdress1(getActivity(), "sku");
		} else {
			// Shows the no-network layout. This relies on initView having run in
			// onActivityCreated, which precedes onStart.
			mRet_rela_layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		db = new DataBaseManager(getActivity());
		// Views must be bound before preInitData, because cached data goes straight into the grid.
		initView(); // 初始化控件
		preInitData(); // 初始化数据缓存
		if (ApiClient.isNetworkConnected(getActivity())) {
			sendDanPinList(1);
		} else {
			Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 初始化数据缓存
	private void preInitData() {

		try {
			mBaseManager = new DataBaseManager(getActivity());
			String json = mBaseManager
					.querydeisedate("danpingdate");
			// There is no cache on first launch, so nothing is drawn until the request returns.
			if (json != null && !json.equals("")) {
				DanPinEntitiy entity = new Gson().fromJson(json,
						DanPinEntitiy.class);
				initData(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化数据
	private void initData(DanPinEntitiy entry) {
		mInttotalpage = entry.getData().getTotalPage();
		// mIntcurrentlyPage is 1 both for the cached page and for a fresh page-1 response, so the
		// live page replaces the cached items instead of being appended to them.
		if (mIntcurrentlyPage == 1) {
			list.clear();
		}
		list.addAll(entry.getData().getList());
		initHandData();
	}

	// 初始化控件
	private void initView() {
		mGridview = (GridView) mView.findViewById(R.id.gridview);
		mRet_hand_menu = (RelativeLayout) mView.findViewById(R.id.hand_menu);
		mRet_hand_menu.setOnClickListener(this);
		mImage_nowifi = (ImageView) mView.findViewById(R.id.imageview_nowifi);
		mImage_nowifi.setOnClickListener(this);
		mRet_rela_layout = (RelativeLayout) mView
				.findViewById(R.id.rela_layout);
	}

	// 初始化数据
	private void initHandData() {
		if (mAdapter == null) {
			mAdapter = new DanPingAdapter(getActivity(), list);
			mGridview.setAdapter(mAdapter);
			mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							if (mIntcurrentlyPage < mInttotalpage) {
								mIntcurrentlyPage = mIntcurrentlyPage + 1;
								sendDanPinList(mIntcurrentlyPage);
							} else {
								if (mBlnpage) {
									mBlnpage = false;
									Toast.makeText(getActivity(), "已是最后一页！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

		} else {
			// Later calls hand the same list back and redraw; the scroll listener is attached only
			// on the first call.
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 发送请求获取单品信息
	private void sendDanPinList(final int pageNo) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The page number and page size 10 go in the query string, followed by
					// whatever GetBaseUrl.getBaseUrl returns with "&" as separator.
					String json = ApiClient.Get("http://api.example/j/"
							+ "myshop/product/getProducts?isDanPin=1&pageNo="
							+ pageNo + "&pageSize=10"
							+ GetBaseUrl.getBaseUrl(getActivity(), "&"));
					// The raw page-1 text is written to the cache before it is checked;
					// preInitData reads it back the next time the fragment is created.
					if (pageNo == 1) {
						db.adddeise("danpingdate", json);
					}
					if (!json.equals("")) {
						DanPinEntitiy entity = new Gson().fromJson(json,DanPinEntitiy.class);
						if (entity != null) {
							if (entity.getStatus().equals("0")) {
								msg.what = SUCCESS;
								msg.obj = entity;
							} else {
								msg.what = ERROR;
							}
						} else {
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

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// Rolls the page back so the next scroll to the bottom retries the same page.
				if (msg.what == ERROR) {
					if (mIntcurrentlyPage > 1) {
						mIntcurrentlyPage--;
					}
					Toast.makeText(getActivity(), "网络异常，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					// Success hides the no-network layout that onStart may have shown.
					mRet_rela_layout.setVisibility(View.GONE);
					entry = (DanPinEntitiy) msg.obj;
					initData(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_nowifi:
			if (ApiClient.isNetworkConnected(getActivity())) {
				// The retry resets to page 1, so initData clears the list instead of appending to
				// it.
				mIntcurrentlyPage = 1;
				sendDanPinList(1);
			} else {
				Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.hand_menu:
			Intent intent = new Intent(getActivity(), SearchHistryActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onResume() {
	    super.onResume();
	    // Page start and end events carry the same name, so each onResume is paired with the
	    // following onPause.
	    MobclickAgent.onPageStart("单品" ); 
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("单品"); 
	}
}
