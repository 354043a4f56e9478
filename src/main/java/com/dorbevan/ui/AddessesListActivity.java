/*
 * Shows the signed-in user's saved addresses and opens the add-address screen from its button.
 * Each time the screen starts, a worker thread posts the user id to the server, parses the reply
 * with Gson and posts a SUCCESS, EMPTY or ERROR message. The main-thread handler stops the loading
 * animation and either fills the list, shows the empty text, or toasts an error.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.AddressesAdapter;
import com.dorbevan.entity.AddressEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddessesListActivity extends BaseActivity {

	private RelativeLayout mBack;

	private ListView mListView;

	private MyTextView mTxt_list_null;

	private MyButton mAddOk;

	/**
	 * Local result codes posted by sendMedicineRequest and read only by this handler.
	 */
	private static final int SUCCESS = 1111;
	private static final int EMPTY = 1112;
	private static final int ERROR = 1113;

	private AddressesAdapter adapter;

	private AddressEntity entity;

	private Context mContext;

	private ImageView loading_tuzhi;
	private AnimationDrawable anim;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every reply stops the animation first, whichever case follows, so the spinner never
			// stays up after a response.
			loadingStop();

			switch (msg.what) {
			case SUCCESS:

				// 地址列表数据
				AddressEntity address = (AddressEntity) msg.obj;
				// A SUCCESS reply with no items changes nothing, so the previous list or empty
				// text stays visible.
				if (address.getData() != null && address.getData().size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					mTxt_list_null.setVisibility(View.GONE);
					adapter.setList(address.getData());
				}

				break;
			case EMPTY:
				mListView.setVisibility(View.GONE);
				mTxt_list_null.setVisibility(View.VISIBLE);
				adapter.clearList();
				break;
			case ERROR:
				ToastUtil.TextToast(mContext, "列表获取失败，请重试!");
				break;
			default:
				break;

			}
		}
	};

	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				finish();
				break;
			case R.id.addok: // 添加地址
				Intent intent = new Intent(mContext, AddessesAddActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_addresses);

		mContext = this;

		initView();
		loadingTuzi();

	}
	/**
	 * Must run before loadingStart; onCreate calls it, and onCreate always runs before onStart.
	 * The image's background has to be an AnimationDrawable, or the cast fails.
	 */
	private void loadingTuzi(){
		loading_tuzhi = (ImageView)this.findViewById(R.id.loading_tuzhi);
		anim = (AnimationDrawable)loading_tuzhi.getBackground();
	}
	private void loadingStart(){
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}
	private void loadingStop(){
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloads on every onStart, so coming back from the add screen refreshes the list. The
		// adapter below is created before the reply can be handled, because the handler runs on
		// this thread only after onStart returns.
		sendMedicineRequest();

		adapter = new AddressesAdapter(mContext, mListView);
		mListView.setAdapter(adapter);
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);// 返回
		mListView = (ListView) findViewById(R.id.address_list);
		mTxt_list_null = (MyTextView) findViewById(R.id.text_address);
		mAddOk = (MyButton) findViewById(R.id.addok);

		mBack.setOnClickListener(onClick);
		mAddOk.setOnClickListener(onClick);

	}

	// 获取地址列表
	private void sendMedicineRequest() {
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					JSONObject req = new JSONObject();
					req.put("userId",
							SPUtil.get(AddessesListActivity.this, "userId"));

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The form field is named userId, and its value is the JSON object holding the
					// user id, not the bare id.
					params.add(new BasicNameValuePair("userId", req.toString()));

					String json = ApiClient
							.Post("http://shop.example/mall/jfsc/address/getAddressesByUserId.html",
									params);

					// An empty response leaves msg.what at 0, which only clears the spinner in the
					// handler.
					if (!TextUtils.isEmpty(json)) {
						JSONObject resp = new JSONObject(json);
						String status = resp.getString("status");
						if (status.equals("SUCCESS")) {
							Gson gson = new Gson();
							entity = gson.fromJson(json, AddressEntity.class);
							msg.what = SUCCESS;
							msg.obj = entity;
						} else if (status.equals("EMPTY")) {
							msg.what = EMPTY;
						} else {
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

	/**
	 * Starts and ends the analytics session with the screen's foreground time.
	 */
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
