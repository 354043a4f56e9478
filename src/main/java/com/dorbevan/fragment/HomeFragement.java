/*
 * Shows the home screen: list rows plus carousel entries that come from one response. It follows
 * the same flow as the subject list, caching page 1 locally, showing the cache first, fetching
 * pages on a worker thread, and handing results to `handler` on the main thread. A scroll listener
 * fades the title bar background in as the list scrolls down, based on an estimated scroll offset.
 * `handler` undoes the page increment when a request fails, and refresh and load-more check
 * connectivity before posting their delayed work.
 */
package com.dorbevan.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.HomeListAdapter;
import com.dorbevan.entity.HomeList;
import com.dorbevan.entity.HomeListEntity;
import com.dorbevan.entity.LunBoList;
import com.dorbevan.sqlite.DataBaseManager;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.ui.SearchHistryActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.XListView;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragement extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
	private View mView;
	private RelativeLayout mRet_home_title_background;
	private XListView mHome_listview;
	private RelativeLayout mRet_title_menus;
	private HomeListAdapter mAdapter;
	private HomeListEntity entry;
	private List<HomeList> roll;
	private List<LunBoList> lunbo;
	private ImageView mImag_secrh_image;
	private ImageView mImage_nowifi;
	private RelativeLayout mRet_rela_layout;
	private int SUCCESS = 110;
	ApplicationInfo appInfo;
	/**
	 * Filled in `onCreateView` from the application's manifest meta-data.
	 */
	String umengChannel;
	private int ERROR = 100;
	private DataBaseManager mBaseManager;
	private Integer mIntpageNo =1;
	private Integer totalPage =0;
	private Handler mHandler;
	private RelativeLayout mRet_hand_share;
	private DataBaseManager db;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		try {
			appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(ApiClient.isNetworkConnected(getActivity())){
			CollectInfoUtil.pagerAdress1(getActivity(), "home");
		}else{
			mRet_rela_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		db = new DataBaseManager(getActivity());
		initView();
		// Cached data is shown first, so the network result that follows goes through the
		// adapter-update path.
		preInitData();
		if (ApiClient.isNetworkConnected(getActivity())) {
			sendHomeList(1);
		} else {
			Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Unpacks the page count and rows from the roll section and the carousel list from the top
	 * level of the response.
	 */
	private void initDate(HomeListEntity entry) {
		totalPage = entry.getData().getRoll().getTotalPage();
		lunbo = entry.getData().getLunbo();
		roll = entry.getData().getRoll().getList();
		initData(roll, lunbo);
	}
	
	private void preInitData() {
		try {
			mBaseManager = new DataBaseManager(getActivity());
			String result = mBaseManager.querydeisedate("dythomedate");
			if (result != null && !result.equals("")) {
				HomeListEntity entry = new Gson().fromJson(result, HomeListEntity.class);
				initDate(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The adapter gets both lists only when it is created; later responses pass it only `roll`.
	 */
	private void initData(List<HomeList> roll, List<LunBoList> lunbo) {
		try{
			if (mAdapter == null) {
				mAdapter = new HomeListAdapter(getActivity(), roll, lunbo);
				if(totalPage ==1){
					mHome_listview.closeBottomView();
					mHome_listview.setPullLoadEnable(false);
				}else{
					mHome_listview.setPullLoadEnable(true);
				}
				mHome_listview.setAdapter(mAdapter);
				mHome_listview.setXListViewListener(this);
			} else {
				if(mIntpageNo ==1){
					mAdapter.clear(roll);
				}else{
					mAdapter.addAll(roll);
				}
			}
			
			// Installed on every data update, and each new listener replaces the one before it.
			mHome_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					int t = getScrollY();
					// Up to 20 px the background is fully transparent and the first search icon is
					// shown; between 20 and 1500 px, alpha is t/1500*255, so t=750 gives 127. At
					// 1500 px and beyond, nothing changes, and the last alpha stays.
					if(t <= 3000){
						if(t <= 20){
							mRet_home_title_background.getBackground().setAlpha(0);
							mImag_secrh_image.setBackgroundResource(R.drawable.sousuo);
						}else if(t < 1500){
							int alpha = (int) (new Float(t)/new Float(1500)*255);
							mRet_home_title_background.getBackground().setAlpha(alpha);
							mImag_secrh_image.setBackgroundResource(R.drawable.sousuolian);
						}
					}
				}
			});
		}catch(Exception e){
		}
	}
	
	/*
	 * 初始化
	 */
	private void initView() {
		mHome_listview = (XListView)mView.findViewById(R.id.home_listview);
		mRet_home_title_background = (RelativeLayout)mView.findViewById(R.id.home_title_background);
		mRet_rela_layout = (RelativeLayout)mView.findViewById(R.id.rela_layout);
		mRet_home_title_background.getBackground().setAlpha(0);
		mRet_title_menus = (RelativeLayout)mView.findViewById(R.id.ret_title_menus);
		mRet_title_menus.setOnClickListener(this);
		mRet_hand_share = (RelativeLayout)mView.findViewById(R.id.hand_share);
		mRet_hand_share.setOnClickListener(this);
		mImag_secrh_image = (ImageView)mView.findViewById(R.id.secrh_image);
		mImag_secrh_image.setOnClickListener(this);
		mImage_nowifi = (ImageView)mView.findViewById(R.id.imageview_nowifi);
		mImage_nowifi.setOnClickListener(this);
	}

	/**
	 * Estimates the scroll offset by assuming every row is as tall as the first visible one; with
	 * position 2, height 300 and top -50, it returns 650. It returns 0 when the list has no
	 * children.
	 */
	public int getScrollY() {  
        View firstChild = mHome_listview.getChildAt(0);  
        if (firstChild == null) {  
            return 0;  
        }  
        int firstVisiblePosition = mHome_listview.getFirstVisiblePosition();  
        int top = firstChild.getTop();  
        return -top + firstVisiblePosition * firstChild.getHeight() ;  
    }
	
	/*
	 * 请求主界面数据
	 */
	private void sendHomeList(int pageNo) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try{
					String url = "http://shop-api.example/j/myshop/home/rolldata?userId="+SPUtil.get(getActivity(), "userId")+"&cityName=beijing&osType=2&type=myshop_home&pageNo="+pageNo+"&pageSize=10"+GetBaseUrl.getBaseUrl(getActivity(),"&");
					String result = ApiClient.Get(url); 
					// Caches page 1 under the key that `preInitData` reads on the next launch.
					if(pageNo ==1){
						db.adddeise("dythomedate", result);
					}
					
					if (!result.equals("")) {
						HomeListEntity entry = new Gson().fromJson(result, HomeListEntity.class);
						if (entry != null && entry.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entry;
						} else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				}catch(Exception e){
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/*
	 * 当请求结果返回是接收此handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ERROR) {
				// Undoes the load-more increment so the next pull retries the same page; if
				// loading page 3 fails, the page number goes back to 2.
				if(mIntpageNo > 1){
					mIntpageNo--;
				}
				// `getActivity` is null once the fragment is detached, and then the toast is
				// skipped.
				if(getActivity() != null){
					Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == SUCCESS) {
				// A successful response hides the no-network layout that `onStart` shows when
				// offline.
				mRet_rela_layout.setVisibility(View.GONE);
				entry = (HomeListEntity)msg.obj;
				initDate(entry);
			}
		};
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_nowifi:
			if(ApiClient.isNetworkConnected(getActivity())){
				// Resets the page number so the retried result replaces the rows.
				mIntpageNo =1;
				sendHomeList(1);
			}else{
				Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.secrh_image:
			Intent intent = new Intent(getActivity(),SearchHistryActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.hand_share:
			((MainActivity)getActivity()).materialMenu();
			break;	
		}
	}

	@Override
	public void onRefresh() {
		// Connectivity is checked when the gesture happens, not when the delayed runnable runs.
		if(ApiClient.isNetworkConnected(getActivity())){
			mHandler.postDelayed(new Runnable() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					mIntpageNo =1;
					// Resetting `totalPage` to 0 blocks load-more until the page-1 response sets
					// it again.
					totalPage = 0;
					mHome_listview.onLoad();
					sendHomeList(mIntpageNo);
				}
			}, 2000);
		}else{
			Toast.makeText(getActivity(), "请链接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		if(ApiClient.isNetworkConnected(getActivity())){
			mHandler.postDelayed(new Runnable() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					// With `totalPage` 0 after a refresh, this branch is skipped and the bottom
					// view closes.
					if(mIntpageNo < totalPage){
						mIntpageNo++;
						sendHomeList(mIntpageNo);
					}else{
						mHome_listview.closeView();
					}
					mHome_listview.stopLoadMore();
				}
			}, 2000);
		}else{
			Toast.makeText(getActivity(), "请链接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Hides the title background view; `setVisible` shows it again.
	 */
	public void setInvisible() {
		mRet_home_title_background.setVisibility(View.INVISIBLE);
	}

	public void setVisible() {
		mRet_home_title_background.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Analytics page timing, paired with the end call in `onPause` under the same label.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首頁");
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首頁");
	}

}
