/*
 * Search entry screen: it loads the user's search history and hot words from the server, takes
 * typed input, and sends any chosen keyword to SearchActivity before finishing. Each network call
 * runs on its own new thread and only posts a Message to the handler. The handler runs on the main
 * thread and updates the views there, so worker threads never touch the UI. The searchType extra
 * only changes which tip source the live suggestions use.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.SearchViewAdapter;
import com.dorbevan.adapter.SerchHistoryAdapter;
import com.dorbevan.entity.SearchViewEntity;
import com.dorbevan.entity.SerchHistoryEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.FlowLayout;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.net.URLEncoder;
import java.util.List;

public class SearchHistryActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private RelativeLayout mRet_hand_back;
	private FlowLayout mFlow_layout;
	private ListView mSerchhistory_list;
	private MyTextView mTxt_clearhistory;
	private SerchHistoryEntity entity;
	private SerchHistoryAdapter historymAdapter;
	private LinearLayout mLin_history_layout;
	private String userId;
	private MyEditText mEdt_hand_text;
	private ImageView mSerch_Button;
	private ListView mLVi_01;
	private SearchViewAdapter mAdapter;
	private MyTextView mTxt_quxiao;
	/**
	 * Message codes for the clear and suggestion requests, kept apart from the SUCCESS and ERROR
	 * codes used for the history load.
	 */
	private int CLEARSUCCESS = 1000, CLEARERROR = 1001, TISHISUCCESS = 1008,
			TISHIERROR = 1009;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Any
	 * exception during a view update is caught and printed, so a bad reply cannot crash the
	 * screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// ERROR is sent for empty replies and exceptions, and it leaves the views as they
				// are.
				if (msg.what == ERROR) {
				} else if (msg.what == TISHISUCCESS) {
					SearchViewEntity entry = (SearchViewEntity) msg.obj;
					mLVi_01.setVisibility(View.VISIBLE);
					initSearchList(entry.getData());
				} else if (msg.what == TISHIERROR) {
					mLVi_01.setVisibility(View.GONE);
				} else if (msg.what == SUCCESS) {
					// The entity is kept in a field because the hot-word and history click
					// listeners read their keywords from it later by index.
					entity = (SerchHistoryEntity) msg.obj;
					mLin_history_layout.setVisibility(View.VISIBLE);
					initData(entity);
				} else if (msg.what == CLEARSUCCESS) {
					Toast.makeText(mContext, "搜索历史清空成功！", Toast.LENGTH_SHORT)
							.show();
					historymAdapter.clear();
					historymAdapter.notifyDataSetChanged();
					mLin_history_layout.setVisibility(View.GONE);
				} else if (msg.what == CLEARERROR) {
					Toast.makeText(mContext, "搜索历史清空失败！", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Defaults to product search when the launching intent gives no searchType.
	 */
	private String searchType = "product";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchactivity_histry_layout);
		mContext = this;
		userId = SPUtil.get(mContext, "userId");
		initView();
		// Without a connection the history is never requested, so the history section keeps its
		// layout state and only a toast is shown.
		if (ApiClient.isNetworkConnected(mContext)) {
			sendSerchHistoryList();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("searchType") != null) {
			searchType = intent.getStringExtra("searchType");
		}
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mFlow_layout = (FlowLayout) findViewById(R.id.selfdrug_detail_gridview);
		mFlow_layout.setGravity(Gravity.CENTER);
		mSerchhistory_list = (ListView) findViewById(R.id.serchhistory_list);
		mTxt_clearhistory = (MyTextView) findViewById(R.id.textview_clearhistory);
		mTxt_clearhistory.setOnClickListener(this);
		mTxt_quxiao = (MyTextView) findViewById(R.id.textview_quxiao);
		mTxt_quxiao.setOnClickListener(this);
		mLin_history_layout = (LinearLayout) findViewById(R.id.history_layout);
		mSerch_Button = (ImageView) findViewById(R.id.serch_button);
		mSerch_Button.setOnClickListener(this);
		mEdt_hand_text = (MyEditText) findViewById(R.id.hand_text);
		mEdt_hand_text.addTextChangedListener(textwatcher);
		mLVi_01 = (ListView) findViewById(R.id.mLVi_01);
	}

	private void initData(SerchHistoryEntity entity) {
		// Hot words go into the flow layout as tappable text views, and history goes into the
		// list.
		initDatas(entity.getData().getHotwords());
		initHistory(entity.getData().getHistory());
	}

	private void initHistory(final List<String> history) {
		historymAdapter = new SerchHistoryAdapter(mContext, history);
		mSerchhistory_list.setAdapter(historymAdapter);
		mSerchhistory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				// Reads the keyword from the stored entity at the clicked row, which matches the
				// list given to the adapter.
				intent.putExtra("keyword", entity.getData().getHistory()
						.get(position));
				startActivity(intent);
				finish();
			}
		});
	}

	private void initDatas(List<String> list) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mFlow_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			MyTextView view = (MyTextView) mInflater.inflate(R.layout.text,
					mFlow_layout, false);
			view.setText(list.get(i));
			// Stores each word's index as a string tag, e.g. the third hot word gets "2", which
			// tvListener parses back to find the word.
			view.setTag(i + "");
			view.setOnClickListener(tvListener);
			mFlow_layout.addView(view);
		}
	}

	View.OnClickListener tvListener = new View.OnClickListener() {

		public void onClick(View v) {
			String idStr = (String) v.getTag();
			// Integer.valueOf turns the tag back into the hot-word index, e.g. "2" gives the third
			// entry of getHotwords().
			int id = Integer.valueOf(idStr);
			Intent intent = new Intent(mContext, SearchActivity.class);
			intent.putExtra("keyword", entity.getData().getHotwords().get(id));
			startActivity(intent);
			finish();
		}
	};

	private void sendSerchHistoryList() {
		new Thread(new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				// A fresh Message is built on the worker thread, its what and obj are set from the
				// reply, and it is posted once at the end of run.
				Message msg = new Message();
				try {
					String result = ApiClient
							.Get("http://shop.example/j/myshop/searchwords/getHistoryAndHotSearchWords"
									+ "?userId="
									+ userId
									+ "&optUserId="
									+ userId
									+ GetBaseUrl.getBaseUrl(mContext,
											"&"));
					// An empty reply counts as failure before any parsing. Status "0" is the only
					// reply that counts as success.
					if (!result.equals("")) {
						Gson gson = new Gson();
						SerchHistoryEntity entity = gson.fromJson(result,
								SerchHistoryEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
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
				// Every path through run posts exactly one message, so the handler always hears
				// back from each request.
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Calls the clear endpoint with the same user parameters as the history load, and reports
	 * CLEARSUCCESS or CLEARERROR.
	 */
	private void sendClearHistoryList() {
		new Thread(new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String result = ApiClient
							.Get("http://shop.example/j/myshop/searchwords/clearHistorySearchWords"
									+ "?userId="
									+ userId
									+ "&optUserId="
									+ userId
									+ GetBaseUrl.getBaseUrl(mContext,
											"&"));
					if (!result.equals("")) {
						Gson gson = new Gson();
						SerchHistoryEntity entity = gson.fromJson(result,
								SerchHistoryEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = CLEARSUCCESS;
							msg.obj = entity;
						} else {
							msg.what = CLEARERROR;
						}
					} else {
						msg.what = CLEARERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CLEARERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * The back arrow goes through onBackPressed, while the cancel text calls finish directly.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_back:
			onBackPressed();
			break;
		case R.id.textview_quxiao:
			finish();
			break;
		case R.id.serch_button:
			String keyword = mEdt_hand_text.getText().toString();
			// Only an exactly empty string is refused, so text made of spaces is still sent as a
			// keyword.
			if (!keyword.equals("")) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textview_clearhistory:
			sendClearHistoryList();
			break;
		}
	}

	// =========智能提示
	private TextWatcher textwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A change that starts at position 0, such as the first character or a change to the
			// whole text, hides the old suggestions until new ones arrive.
			if (start == 0) {
				mLVi_01.setVisibility(View.GONE);
			}
			// Every change starts a new suggestion request on its own thread, with no wait or
			// cancelling of earlier ones.
			if (s != null) {
				sendSerchTishi(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void sendSerchTishi(final String input) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					String tipName = null;
					// Maps searchType to the tip source, and null or any unknown value falls back
					// to the product tips.
					if (searchType == null) {
						tipName = "all_dyt_tip_p";
					} else {
						if (searchType.equals("product")) {// 商品
							tipName = "all_dyt_tip_p";
						} else if (searchType.equals("article")) { // 文章
							tipName = "all_dyt_tip_a";
						} else if (searchType.equals("subject")) {// 专题
							tipName = "all_dyt_tip_s";
						} else {
							tipName = "all_dyt_tip_p";
						}
					}
					// The input is URL-encoded as UTF-8 so spaces and non-ASCII text survive as a
					// query parameter.
					String url = "http://shop.example/j/myshop/search/home/searchProductTips4Test" + "?input=" + URLEncoder.encode(input, "UTF-8")
							+ "&appName=" + "myshop"
							+ "&tipName=" + tipName
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String result = ApiClient.Get(url);
					// A non-"0" status hides the suggestion list, but an empty reply sends ERROR,
					// which leaves the list as it was.
					if (!result.equals("")) {
						Gson gson = new Gson();
						SearchViewEntity entity = gson.fromJson(result,
								SearchViewEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = TISHISUCCESS;
							msg.obj = entity;
						} else {
							msg.what = TISHIERROR;
							msg.obj = entity;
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

	private void initSearchList(final List<String> data) {
		// The click listener captures this data list, so each row opens the suggestion it showed.
		mAdapter = new SearchViewAdapter(mContext, data, mLVi_01);
		mLVi_01.setAdapter(mAdapter);
		mLVi_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hides the suggestion list before leaving, as it was before the user started
				// typing.
				mLVi_01.setVisibility(View.GONE);
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("keyword", data.get(position));
				startActivity(intent);
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
