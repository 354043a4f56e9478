/*
 * Shows the user's score screen. onCreate binds the views and the loading animation, and if the
 * network is up it posts the stored user id to a score endpoint on a background thread. That
 * thread parses the JSON reply with Gson and sends exactly one message to the main-thread handler:
 * SCORE_SUCCESS carrying the entity, or SCORE_ERROR. The handler stops the animation and then
 * either fills the avatar, name, score and redeemable-item list or shows an error toast. One
 * shared click listener routes the back, invite, record and rule-page taps.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.ScoreAdapter;
import com.dorbevan.entity.ScoreEntity;
import com.dorbevan.entity.WoDeImteEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity {
	/**
	 * These two codes are the only values handleMessage switches on, so they must stay distinct.
	 */
	private static final int SCORE_SUCCESS = 10001; // 请求积分成功
	private static final int SCORE_ERROR = 1002; // 异常
	private MyTextView mScoreName, mScoreJiLu, mScore, commodity, scorerule;
	private ListView mListView;
	private CircleImageView mImaView;
	private MyButton mInvitation;
	private ScoreEntity scoreEntity;
	private Context mContext;
	private ImageView loading_tuzhi;
	private RelativeLayout mBack;
	private AnimationDrawable anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		mContext = this;
		initView();
		// This must run before woDeScoreRequest, because loadingStart uses loading_tuzhi and anim,
		// which are set here.
		loadingTuzi();
		// With no network no request is sent, so the animation never starts and the list stays
		// empty.
		if (ApiClient.isNetworkConnected(mContext)) {
			woDeScoreRequest();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mImaView = (CircleImageView) findViewById(R.id.head_view);
		mScoreName = (MyTextView) findViewById(R.id.score_name);
		mScoreJiLu = (MyTextView) findViewById(R.id.score_jilu);
		commodity = (MyTextView) findViewById(R.id.commodity);
		mScore = (MyTextView) findViewById(R.id.score_itme_price);
		scorerule = (MyTextView) findViewById(R.id.scorerule);
		mInvitation = (MyButton) findViewById(R.id.score_but);
		mListView = (ListView) findViewById(R.id.score_listview);
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mInvitation.setOnClickListener(clickLis);
		mBack.setOnClickListener(clickLis);
		scorerule.setOnClickListener(clickLis);
		mScoreJiLu.setOnClickListener(clickLis);
	}

	/**
	 * 监听
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				MyScoreActivity.this.finish();
				break;
			case R.id.score_but:
				Intent intent = new Intent(mContext, InvitationActivity.class);
				startActivity(intent);
				break;
			case R.id.score_jilu:
				Intent intentjilu = new Intent(mContext, ScoreRecordActivity.class);
				startActivity(intentjilu);
				break;
			case R.id.scorerule:
				Intent scorerulein = new Intent();
				scorerulein.setClass(MyScoreActivity.this, WebViewActiviy.class);
				scorerulein.putExtra("url", "http://app.example/m/webshop/mall/scoreruleforapp");
				scorerulein.putExtra("title", "积分规则");
				MyScoreActivity.this.startActivity(scorerulein);
				break;
			}
		}
	};

	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The cast requires the ImageView's background to be an AnimationDrawable, otherwise a
		// ClassCastException is thrown here.
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	/**
	 * 开启
	 */
	private void loadingStart() {
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}

	/**
	 * 结束
	 */
	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	/**
	 * 我的积分列表
	 */
	private void woDeScoreRequest() {
		// Started on the UI thread before the worker begins, and every result path in the handler
		// calls loadingStop.
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A single message is filled in and sent once after the try/catch, so every
				// outcome reaches the handler.
				Message msg = new Message();
				String text;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("optUserId", SPUtil.get(mContext, "userId")));
					text = ApiClient.Post("http://app.example/j/myshop/userCenter/myScore", params);
					// An empty reply is treated as an error without parsing.
					if (!text.equals("")) {
						Gson gson = new Gson();
						scoreEntity = gson.fromJson(text, ScoreEntity.class);
						// Only status "0" counts as success; for example, a parsed entity with
						// status "1" yields SCORE_ERROR.
						if (scoreEntity != null && scoreEntity.getStatus().equals("0")) {
							msg.what = SCORE_SUCCESS;
							msg.obj = scoreEntity;
						} else {
							msg.what = SCORE_ERROR;
						}
					} else {
						msg.what = SCORE_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SCORE_ERROR;
				}
				// The handler was created on the main thread, so handleMessage runs there and may
				// touch views.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Filled by the handler on success: the items from the reply's page and the user's current
	 * score, both handed to the adapter.
	 */
	List<WoDeImteEntity> mList;
	private ScoreAdapter mAdapter;
	int score;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCORE_SUCCESS:
				loadingStop();
				ScoreEntity entity = (ScoreEntity) msg.obj;
				ImageLoader.getInstance().displayImage(entity.getData().getUserInfo().getPhoto(), mImaView);
				mScoreName.setText(entity.getData().getUserInfo().getRealName());
				mScore.setText("我的积分: " + entity.getData().getScoreInfo().getScore());
				mList = entity.getData().getPage().getList();
				score = entity.getData().getScoreInfo().getScore();
				// With a null or empty list the commodity text stays visible showing the no-items
				// message; otherwise the adapter is set and that text is hidden.
				if (mList == null || mList.isEmpty()) {
					commodity.setText("暂时没有可兑换的商品");
				} else {
					mAdapter = new ScoreAdapter(mContext, mList, score);
					mListView.setAdapter(mAdapter);
					commodity.setVisibility(View.GONE);
				}
				break;
			case SCORE_ERROR:
				loadingStop();
				ToastUtil.TextToast(mContext, "网络异常，请重试!");
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume to the analytics agent, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
