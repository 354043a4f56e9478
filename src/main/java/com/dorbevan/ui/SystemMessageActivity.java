/*
 * Shows a list of system messages fetched from a server. Each onStart checks connectivity, then
 * SystemRequest starts the loading animation and posts form parameters from a background thread.
 * The parsed reply goes back as a Message to the handler, which stops the animation and either
 * fills the ListView or shows the empty-state view. onCreate must run first, since initView and
 * loadingTuzi set the views and animation that the request and handler use.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.SystemMessageAdapter;
import com.dorbevan.entity.SystemEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SystemMessageActivity extends BaseActivity {
	private RelativeLayout mBack;
	private ListView mListView;
	private RelativeLayout mSystem;
	private SystemMessageAdapter adapter;
	private SystemEntity mEntity;
	private Context mContext;
	/**
	 * Message codes for the handler; a message whose what matches neither code is only used to
	 * stop the loading animation.
	 */
	private static final int SUCCESS = 10001;
	private static final int ERROR = 1002;
	private AnimationDrawable anim;
	private ImageView loading_tuzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_system_message);
		mContext=SystemMessageActivity.this;
		initView();
		loadingTuzi();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the list is fetched again each time the
		// screen becomes visible.
		if (ApiClient.isNetworkConnected(mContext)) {
			SystemRequest();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void loadingTuzi() {
		loading_tuzhi = (ImageView) this.findViewById(R.id.loading_tuzhi);
		// 获取背景，即帧动画
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	private void loadingStart() {
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();

	}

	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.system);
		mBack = (RelativeLayout) this.findViewById(R.id.back_);
		mSystem = (RelativeLayout) this.findViewById(R.id.system_text);
		mBack.setOnClickListener(clickLis);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch views with results sent from the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stopped first for every message, including ones whose what was left at 0.
			loadingStop();
			switch (msg.what) {
			case SUCCESS:
				SystemEntity entity = (SystemEntity) msg.obj;
				// A reply whose list is null shows the mSystem view instead of setting an adapter.
				if (entity.getData().getList() != null) {
					adapter = new SystemMessageAdapter(mContext, entity
							.getData().getList(), mListView);
					mListView.setAdapter(adapter);
				} else {
					mSystem.setVisibility(View.VISIBLE);
				}
				break;
			case ERROR:
				ToastUtil.TextToast(mContext, "网络异常，请重试!");
				break;
			}
		}

	};

	private void SystemRequest() {
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// what starts at 0 and stays 0 when the status is not "0", when parsing returns
				// null, or when any exception is thrown, so the handler then only hides the
				// loading image.
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The stored userId is sent under both userId and optUserId, and both are
					// omitted when the stored value is empty.
					if (!(SPUtil.get(mContext, "userId")).equals("")) {
						String userId = SPUtil.get(mContext, "userId");
						params.add(new BasicNameValuePair("userId", userId));                    
						String optUserId=SPUtil.get(mContext, "userId");
						params.add(new BasicNameValuePair("optUserId", optUserId));                					
					}
					
				    params.add(new BasicNameValuePair(
							"messageType", "myshop"));  
				 
					params.add(new BasicNameValuePair(
							"osType", "android"));	
					String cid=SPUtil.get(mContext, "cid");
					params.add(new BasicNameValuePair(
							"clientId", cid));
					
					params.add(new BasicNameValuePair(
							"deviceType", "android_mobile"));	
					PhoneUtils.getInstance(SystemMessageActivity.this);
					String phoneDeviceID = PhoneUtils.getPhoneDeviceID();
					params.add(new BasicNameValuePair(
							"imem", phoneDeviceID));	
					String version=PhoneUtils.getVersion(SystemMessageActivity.this);
					params.add(new BasicNameValuePair(
							"version", version));																					
					String result = ApiClient.Post(
							"https://api.example/j/app/systemmessage/list", params);
					// An empty reply is reported as ERROR, which shows a retry toast.
					if (!result.equals("")) {
						Gson gson = new Gson();
						mEntity = gson.fromJson(result, SystemEntity.class);
						if (mEntity != null && mEntity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = mEntity;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on every path, so the loading animation is stopped once the request ends,
				// whether it succeeded or not.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back view is registered with this listener; tapping it closes the screen.
			case R.id.back_:
				finish();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each call here is matched by the onPause call below, so the analytics agent sees this
		// activity's resume and pause in pairs.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
