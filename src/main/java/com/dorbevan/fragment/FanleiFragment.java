/*
 * Shows a paged list of subject items in a list that supports pull-to-refresh and pull-up loading.
 * When the activity is created, it first restores the last cached page-1 response from the local
 * database, then requests page 1 on a worker thread. The worker sends a SUCCESS or ERROR Message
 * to `handler` on the main thread, which parses the result into `totalPage` and `list` and passes
 * them to the adapter. Refresh and load-more change `mIntpageNo` after a 2000 ms delay through
 * `mHandler`, and `mIntpageNo` decides whether a result replaces the rows or is appended to them.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.SubjectsAdapter;
import com.dorbevan.entity.HomeList;
import com.dorbevan.entity.SubjectEntity;
import com.dorbevan.sqlite.DataBaseManager;
import com.dorbevan.ui.SearchHistryActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.XListView;

import java.util.List;

public class FanleiFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener{
	private View mView;
	private MyTextView mTxt_hand_text;
	private RelativeLayout mRet_hand_menu;
	private XListView mListVi_subject;
	private SubjectsAdapter mAdapter;
	private RelativeLayout mRet_rela_layout;
	private DataBaseManager mBaseManager;
	private DataBaseManager db;
	private ImageView mImage_nowifi;
	private SubjectEntity entity;
	private List<HomeList> list;
	/**
	 * SUCCESS and ERROR are the only `what` codes the worker thread sends, and `handler` acts on
	 * no other value.
	 */
	private int SUCCESS = 110;
	private int ERROR = 100;
	/**
	 * Current page number; while it is 1, the next result replaces the rows instead of being
	 * appended.
	 */
	private Integer mIntpageNo =1;
	private Handler mHandler;
	/**
	 * Total page count from the last parsed response; it stays 0 until some data arrives, so
	 * before that `onLoadMore` only calls `closeView`.
	 */
	private Integer totalPage =0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_fanlei, container, false);
		return mView;
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		mListVi_subject.getBackground().setAlpha(255);
		// Records the page visit only when online; when offline, the no-network layout is shown
		// instead.
		if(ApiClient.isNetworkConnected(getActivity())){
			CollectInfoUtil.pagerAdress1(getActivity(), "subject");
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
		// Loads cached data before the network request so the list has rows at once; this also
		// creates the adapter, so the later network result takes the update branch.
		preInitData();
		if (ApiClient.isNetworkConnected(getActivity())) {
			sendSubjectList(1);
		} else {
			Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 初始化
	 */
	private void initView() {
		mListVi_subject = (XListView) mView.findViewById(R.id.listview_subject);
		mListVi_subject.getBackground().setAlpha(255);
		mTxt_hand_text = (MyTextView) mView.findViewById(R.id.hand_text);
		mTxt_hand_text.setText("专题");
		mRet_hand_menu = (RelativeLayout) mView.findViewById(R.id.hand_menu);
		mRet_hand_menu.setOnClickListener(this);
		mImage_nowifi = (ImageView)mView.findViewById(R.id.imageview_nowifi);
		mImage_nowifi.setOnClickListener(this);
		mRet_rela_layout = (RelativeLayout) mView.findViewById(R.id.rela_layout);
	}
	
	/**
	 * Used for both cached and network data; it overwrites `totalPage` and `list` before the
	 * adapter is updated.
	 */
	private void initData(SubjectEntity entity) {
		totalPage = entity.getData().getTotalPage();
		list = entity.getData().getList();
		initHanderData();
	}
	
	private void preInitData() {
		try {
			mBaseManager = new DataBaseManager(getActivity());
			String result = mBaseManager.querydeisedate("zhuantidate");
			// A null or empty result means nothing is cached yet; a parse exception is logged, and
			// the list stays empty until the network answers.
			if (result != null && !result.equals("")) {
				SubjectEntity entity = new Gson().fromJson(result, SubjectEntity.class);
				initData(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHanderData() {
		if (mAdapter == null) {
			mAdapter = new SubjectsAdapter(getActivity(), list);
			// A single page turns off pull-up loading, but this check runs only when the adapter
			// is first created.
			if(totalPage ==1){
				mListVi_subject.closeBottomView();
				mListVi_subject.setPullLoadEnable(false);
			}else{
				mListVi_subject.setPullLoadEnable(true);
			}
			mListVi_subject.setAdapter(mAdapter);
			mListVi_subject.setXListViewListener(this);
		} else {
				// A page-1 result goes to `clear`, and later pages are appended; after pages 1 to
				// 3 are loaded, a refresh sets `mIntpageNo` back to 1, so the next result goes to
				// `clear`.
				if(mIntpageNo ==1){
					mAdapter.clear(list);
				}else{
					mAdapter.addAll(list);
				}
			}
	}
	
	/*
	 * 请求数据
	 */
	private void sendSubjectList(int pageNo) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try{
					// Runs off the main thread because the call blocks; it reads the user id from
					// preferences and asks for 10 items per page.
					String result = ApiClient.Get("http://shop-api.example/j/myshop/home/subject?userId="+SPUtil.get(getActivity(), "userId")+"&pageNo="+pageNo+"&pageSize=10"+GetBaseUrl.getBaseUrl(getActivity(),"&")); 
					// Only page 1 is cached, under the key that `preInitData` reads; it is stored
					// before the status check, so whatever body came back is what gets cached.
					if(pageNo ==1){
						db.adddeise("zhuantidate", result);
					}
					// An empty body, a status other than "0", or any exception all become ERROR.
					if (!result.equals("")) {
						SubjectEntity entity = new Gson().fromJson(result, SubjectEntity.class);
						if (entity != null
								&& entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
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
				// `handler` is created with the fragment on the main thread, so the adapter update
				// runs there.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/*
	 * 请求结果接收
	 */
	private Handler handler = new Handler() {
		// Any exception during the UI update is only logged.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try{
				if (msg.what == ERROR) {
					Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					entity = (SubjectEntity) msg.obj;
					initData(entity);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onRefresh() {
		// After 2000 ms, resets to page 1 and ends the refresh animation before the request is
		// sent.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mIntpageNo =1;
				mListVi_subject.onLoad();
				sendSubjectList(mIntpageNo);
			}
		}, 2000);
	}



	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// For example, with `totalPage` 3 and the current page 3, no request is made and
				// the bottom view closes; otherwise the page number goes up before the request.
				if(mIntpageNo < totalPage){
					mIntpageNo++;
					sendSubjectList(mIntpageNo);
				}else{
					mListVi_subject.closeView();
				}
				mListVi_subject.stopLoadMore();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_nowifi:
			if(ApiClient.isNetworkConnected(getActivity())){
				sendSubjectList(1);
			}else{
				Toast.makeText(getActivity(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.hand_menu:
			Intent intent = new Intent(getActivity(),SearchHistryActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}
	
	/**
	 * `onResume` and `onPause` start and end analytics timing under the same page label, so the
	 * two labels must match.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("专题");
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题");
	}
}
