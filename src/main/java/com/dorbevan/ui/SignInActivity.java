/*
 * Shows the user's sign-in record. On creation it sends a sign-in request on a background thread
 * and, on success, fills in the streak count, score, avatar, date, rule text and a day grid from
 * the returned data. The worker posts one Message to mHandler, which stops the loading animation
 * and then either binds the data or shows a failure toast. The request runs only from onCreate, so
 * returning to a paused screen does not repeat it.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.SignInAdapter;
import com.dorbevan.entity.SignInEntity;
import com.dorbevan.entity.SingData;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.WebviewLoadDate;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private SignInEntity signentity;
	private RelativeLayout mRet_hand_back;
	private MyTextView mTxt_hand_text;
	private MyTextView mTxt_continous_days;
	private MyTextView mTxt_signScore;
	private WebView mWebView_jifenguizhe;
	private MyTextView mTxt_MyTextView_discription;
	private MyTextView mTxt_chakanjifen_MyTextView;
	private CircleImageView mCircleimage_view;
	private MyTextView mTxt_textveiw_time;
	private GridView mGrid_view;

	private ImageView loading_tuzhi;
	private AnimationDrawable anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_activity_layout);
		mContext = SignInActivity.this;
		initView();
		loadingTuzi();
		// The sign-in request is made once per creation; without a network only a toast appears
		// and the views stay empty.
		if (ApiClient.isNetworkConnected(mContext)) {
			// 签到
			singnIn();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		// 返回
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		// 文本框
		mTxt_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mTxt_hand_text.setText("签到记录");
		// 第一个
		mTxt_continous_days = (MyTextView) findViewById(R.id.continous_days);
		// 第二个
		mTxt_signScore = (MyTextView) findViewById(R.id.signScore);
		// 头像
		mCircleimage_view = (CircleImageView) findViewById(R.id.head_view);
		// 时间
		mTxt_textveiw_time = (MyTextView) findViewById(R.id.textveiw_time);
		// 积分规则
		mWebView_jifenguizhe = (WebView) findViewById(R.id.jifenguizhe_textview);
		// 积分规则下的文本框
		mTxt_MyTextView_discription = (MyTextView) findViewById(R.id.textview_discription);
		// 查看积分
		mTxt_chakanjifen_MyTextView = (MyTextView) findViewById(R.id.chakanjifen_textview);
		mTxt_chakanjifen_MyTextView.setOnClickListener(this);
		// GridView
		mGrid_view = (GridView) findViewById(R.id.gridview_04);
	}

	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The image's background must be an AnimationDrawable, otherwise this cast throws.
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

	/**
	 * A null field in singData, such as a missing userInfo, throws out of here; the handler
	 * catches it, and views set before the failure keep their new values.
	 */
	private void iniData(SingData singData) throws Exception {
		// 连续签到天数
		mTxt_continous_days.setText(singData.getContinousDays() + "");
		// 签到分数
		mTxt_signScore.setText(singData.getSignScore() + "");
		// 头像接口
		ImageLoader.getInstance().displayImage(singData.getUserInfo().getPhoto(),
				mCircleimage_view);
		// 时间
		mTxt_textveiw_time.setText(singData.getNowDate());
		// 积分规则
		mWebView_jifenguizhe.loadDataWithBaseURL(null, WebviewLoadDate.LoadDate(singData.getRuleIntroduction()), "text/html", "utf-8", null);
		// 给提示文本框赋值
		mTxt_MyTextView_discription.setText(singData.getTipCotent());
		// GridView
		SignInAdapter mAdapter = new SignInAdapter(mContext, singData.getList(), singData.getNowDate());
		// A new adapter is built on each load, with nowDate passed alongside the day list.
		mGrid_view.setAdapter(mAdapter);
	}

	/**
	 * 签到接口
	 */
	private void singnIn() {
		// Status "0" posts SUCCESS with the parsed entity; an empty body, any other status, a null
		// parse or an exception posts ERROR. The appType and signType query values are fixed.
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					String url = "https://member.example/portal/score/signByAppType.html?userId="
							+ SPUtil.get(mContext, "userId") + "&appType=2&signType=1"
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String json = ApiClient.Get(url);
					if (!json.equals("")) {
						SignInEntity entity = new Gson().fromJson(json, SignInEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// One message per request, so the loading animation is always stopped by mHandler.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.hand_back:
			onBackPressed();
			break;
		// 查看积分
		case R.id.chakanjifen_textview:
			Intent intent = new Intent();
			intent.setClass(mContext, MyScoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there; codes
	 * other than SUCCESS and ERROR only stop the animation.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingStop();
			switch (msg.what) {
			case SUCCESS:
				signentity = (SignInEntity) msg.obj;
				try {
					// 签到数据是否为空
					if (signentity.getData() != null) {
						iniData(signentity.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ERROR:
				Toast.makeText(mContext, "签到失败！", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	public void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		
		super.onPause();
		// Unlike the cart screen, pausing does not finish this activity.
		MobclickAgent.onPause(this);
	}
}
