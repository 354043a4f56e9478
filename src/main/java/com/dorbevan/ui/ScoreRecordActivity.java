/*
 * Shows the user's score records as a paged list with pull-to-refresh and load-more. Each page
 * request runs on a background thread. It posts form fields to the server, sorts the JSON "status"
 * into a what-code and sends a Message to the main-thread handler, which stops the loading
 * animation and fills or extends the adapter. curretlyPage is shared state: refresh resets it to
 * 1, load-more advances it while it is below the total page count of the last successful response,
 * and the handler uses it to choose between replacing and appending rows. initView and loadingTuzi
 * run in onCreate before onStart starts the first request, because loadingStart needs the
 * animation they set up.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.ScoreRecordAdapter;
import com.dorbevan.entity.ScoreRecorEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScoreRecordActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * These what-codes are only matched against each other inside handler, so they just have to be
	 * distinct.
	 */
	private static final int EMPTY = 1113;
	private static final int FAIL = 1111;
	private static final int ERROR = 1114;
	private static final int SUCCESS = 1112;
	private Context mContext;
	private XListView mListView;
	private ScoreRecordAdapter mScoreRecord;
	private Handler mHandler;
	private int curretlyPage = 1;
	/**
	 * Last successfully parsed page. onLoadMore reads its total page count, so until a SUCCESS
	 * arrives this is null and load-more throws into its own catch.
	 */
	private ScoreRecorEntity mEntity;
	private ImageView loading_tuzhi;
	private AnimationDrawable anim;
	private RelativeLayout mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_recor);
		mContext = this;
		initView();
		loadingTuzi();
	}

	private void initView() {
		mListView = (XListView) this.findViewById(R.id.score_list);
		mBack = (RelativeLayout) this.findViewById(R.id.back_);
		mBack.setOnClickListener(clickLis);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every time the activity becomes visible, it starts again from page 1 and builds a new
		// adapter and a new Handler.
		curretlyPage = 1;
		sendScoreRequest(curretlyPage);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mScoreRecord = new ScoreRecordAdapter(mContext);
		mListView.setAdapter(mScoreRecord);
		// mHandler only delays the refresh and load-more callbacks; request results come back
		// through the handler field.
		mHandler = new Handler();
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				ScoreRecordActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The ImageView's background must be an AnimationDrawable, or this cast throws.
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including what 0, which is left when the response body is
			// empty, so the animation is hidden after each request.
			loadingStop();
			switch (msg.what) {
			case FAIL:
				ToastUtil.TextToast(mContext, "网络异常，请重试!");
				break;
			case SUCCESS:
				ScoreRecorEntity score = (ScoreRecorEntity) msg.obj;
				if (score.getData().getDataList() != null && score.getData().getDataList().size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					// Page 1 replaces the rows and later pages append. An empty or missing list
					// leaves both the rows and the list's visibility as they were.
					if (curretlyPage == 1) mScoreRecord.setList(score.getData().getDataList()); else mScoreRecord.addAll(score.getData().getDataList());
				}
				break;
			case EMPTY:
				ToastUtil.TextToast(mContext, "网络异常，请重试!");
				break;
			case ERROR:
				ToastUtil.TextToast(mContext, "网络异常，请重试!");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The parameter shadows the field, so the thread sends the page number given at call time,
	 * even if the field changes before the thread runs.
	 */
	private void sendScoreRequest(final int curretlyPage) {
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject req = new JSONObject();
					// The request is a JSON string carried in the single form field
					// scoreRecoredLogsData, with the page number sent as text.
					req.put("userId", SPUtil.get(mContext, "userId"));
					req.put("curretlyPage", curretlyPage + "");

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("scoreRecoredLogsData", req.toString()));
					params.add(new BasicNameValuePair("appType", "2"));
					String json = ApiClient.Post("http://user.appserver.example/portal/score/scoreRecoredLogs.html", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject root_jo = new JSONObject(json);
						String status = root_jo.getString("status");
						if (status.equals("SUCCESS")) {
							mEntity = new Gson().fromJson(json, ScoreRecorEntity.class);
							msg.what = SUCCESS;
							msg.obj = mEntity;
						} else if (status.equals("EMPTY")) {
							msg.what = EMPTY;
						} else if (status.equals("FAIL")) {
							msg.what = FAIL;
						} else {
							msg.what = ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a missing "status" key or bad JSON, is reported as
					// ERROR.
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay it resets to page 1, closes the pull header and reloads only if
		// the network is connected.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				curretlyPage = 1;
				mListView.onLoad2();
				if (ApiClient.isNetworkConnected(mContext)) {
					sendScoreRequest(curretlyPage);
				} else {
					ToastUtil.TextToast(mContext, "网络异常，请重试!");
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// Example: with totalPage 3 and curretlyPage 3, closeView is called and page 4
					// is never fetched; with curretlyPage 2, page 3 is requested.
					if (curretlyPage < mEntity.getData().getTotalPage()) {
						curretlyPage = curretlyPage + 1;
						if (ApiClient.isNetworkConnected(mContext)) {
							sendScoreRequest(curretlyPage);
						} else {
							ToastUtil.TextToast(mContext, "网络异常，请重试!");
						}
					} else {
						mListView.closeView();
					}
					mListView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
