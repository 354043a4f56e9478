/*
 * Shows the user's invitation screen. Each time the activity starts, it fetches invitation data on
 * a background thread and posts the parsed result to a main-thread Handler. The handler fills in
 * the invitation code, the instruction WebView and the invite-code entry, then builds the share
 * content. The loading animation runs from the request until the handler receives either result.
 * mScore opens the share board only after initData replaces its listener, so sharing needs a
 * successful response first; initData and onActivityResult both rely on mController.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dorbevan.R;
import com.dorbevan.entity.InvitationEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.CustomShareBoard;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ShareConfiguration;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.WebviewLoadDate;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 邀请有礼
 */
@SuppressLint("CutPasteId") public class InvitationActivity extends BaseActivity {

	/**
	 * The activity itself, used for preferences, the network request, toasts and share objects.
	 */
	private Context mContext;
	private ImageView loading_tuzhi;
	/**
	 * Background of loading_tuzhi, started and stopped together with that view's visibility.
	 */
	private AnimationDrawable anim;

	private RelativeLayout mBack;
	private MyTextView mName;
	private MyTextView mScore;
	private MyTextView mScoreName;
	private MyTextView mWoTian;
	private WebView mWeb;
	private InvitationEntity entity;
	private MyTextView minvit_Ma;
	private RelativeLayout bg_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		mContext = InvitationActivity.this;
		initView();
		// loadingTuzi must run before any loadingStart. onStart follows onCreate, so the animation
		// exists before the first request.
		loadingTuzi();
		ShareConfiguration shareConfig=new ShareConfiguration(mContext);
		shareConfig.configPlatforms();
	}
	
	/**
	 * Requesting in onStart reloads the data each time the screen becomes visible again, for
	 * example after returning from InpuInvitation, so a newly entered code shows up.
	 */
	@Override
	protected void onStart(){
		super.onStart();
		invitationRequest();
	}
	private void loadingTuzi(){
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The cast only works if the ImageView's layout background is an animation-list drawable;
		// any other drawable throws ClassCastException here.
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}
	private void loadingStart(){
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}
	
	private void loadingStop(){
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	private void initView() {
		mName = (MyTextView) findViewById(R.id.invitation_tet);
		mScore = (MyTextView) findViewById(R.id.score_itme1);
		mScoreName = (MyTextView) findViewById(R.id.invitati_item);
		mWeb = (WebView) findViewById(R.id.web_invita);
		bg_img= (RelativeLayout) findViewById(R.id.bg_img);
		mName.getPaint().setFakeBoldText(true);// 加粗
		// Until a successful response arrives, this click reaches clickLis, whose switch has no
		// case for this id, so the tap does nothing. initData later replaces this listener.
		mScore.setOnClickListener(clickLis);

		minvit_Ma = (MyTextView) findViewById(R.id.invitation_ma);

		// Same id as mScoreName, so both fields point to one view: its text is set through
		// mScoreName and its clickability through mWoTian.
		mWoTian = (MyTextView) findViewById(R.id.invitati_item);

		mBack = (RelativeLayout) findViewById(R.id.back_);
		mBack.setOnClickListener(clickLis);
		mWoTian.setOnClickListener(clickLis);

		bg_img.setBackgroundResource(R.drawable.beijing2);
	}

	View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			// 返回按钮
			case R.id.back_:
				finish();
				break;
				//填写邀请码
			case R.id.invitati_item:
				mWoTian.setClickable(true);
				Intent intent=new Intent(mContext,InpuInvitation.class);
				startActivity(intent);
				break;
				
			default:
				break;
			}
			
		}
	};

	// 请求数据
	private void invitationRequest() {
		loadingStart();
		new Thread(new Runnable() {
			public void run() {

				// Every branch below sets what to SUCCESS or ERROR, so each request sends exactly
				// one message and the handler always stops the loader.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					String userId = SPUtil.get(mContext, "userId");
					params.add(new BasicNameValuePair("userId", userId));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("appType", "2"));
					String json = ApiClient.Post("https://user.portal.example/portal/user/getInvitation.html", params);
					// Only a non-empty reply that parses and carries status "0" counts as success.
					// A reply of "", any other status, or an exception during the request or
					// parsing becomes ERROR.
					if (!json.equals("")) {
						Gson gson = new Gson();
						entity = gson.fromJson(json, InvitationEntity.class);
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
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 更新UI
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		// The Handler is built with the activity on the main thread, so this runs there and may
		// touch views. loadingStop comes first so the animation ends on both outcomes.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingStop();
			// This local shadows the field; it reads the entity from msg.obj rather than the field
			// written by the worker thread.
			InvitationEntity entity;
			switch (msg.what) {
			case SUCCESS:
				// 初始化内容
				entity = (InvitationEntity) msg.obj;
				minvit_Ma.setText(entity.getData().getCode());
				// 分享说明文字显示
				mScore.setText(entity.getData().getShareInfo());
				
				mWeb.setBackgroundColor(Color.rgb(232, 58,
						59));
				
				// Keep the share strings for initData, which runs at the end of this case and
				// reads them.
				mShareInfo = entity.getData().getShareInfo();
				mShareShowInfo = entity.getData().getShareShortInfo();
				shareUrl = entity.getData().getShareUrl();
				shareTitle = entity.getData().getShareTitle();
				shareImg = entity.getData().getShareImg();
				
				mWeb.loadDataWithBaseURL(null, WebviewLoadDate.LoadDate(entity.getData().getInstruction()), "text/html", "utf-8", null);
				// Input "1" means an inviter code is already recorded: show it and make the entry
				// unclickable. Any other value shows the prompt, keeps it clickable to open
				// InpuInvitation and changes its background.
				if (entity.getData().getInput().equals("1")){
					mScoreName.setText("被邀请码："+entity.getData().getInputInvitationCode());
					mWoTian.setClickable(false);
				}
				else {
					mWoTian.setClickable(true);
					mScoreName.setText("我要填写邀请码");
					mWoTian.setBackgroundResource(R.drawable.tianxieyaoqingma);
				}
				//分享
				initData();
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
	 * Default to empty strings and are replaced only on a successful response, just before
	 * initData reads them.
	 */
	private String mShareInfo = "";
	private String mShareShowInfo = "";
	private UMSocialService mController;
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareImg = "";

	private void initData() {
		
		
		// Called after each successful response, so the share text, image and target URL follow
		// the latest data.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置默认分享内容
		mController.setShareContent(mShareShowInfo);

		// One image, titled with the share title, is reused for every platform configured below.
		UMImage image = new UMImage(mContext, shareImg);
		image.setTitle(shareTitle);
		mController.setShareImage(image);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mShareShowInfo);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(image);
		mController.setShareMedia(qzone);
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mShareShowInfo);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(image);

		mController.setShareMedia(qqShareContent);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mShareShowInfo);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareImage(image);
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mShareShowInfo);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareMedia(image);
		mController.setShareMedia(circleMedia);
		// 设置新浪微博的分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(mShareShowInfo);
		sinaContent.setTitle(shareTitle);
		sinaContent.setTargetUrl(shareUrl);

		mController.setShareMedia(sinaContent);

		// Replaces the placeholder clickLis listener, so from now on tapping mScore opens the
		// share board.
		mScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				postShare();
				
				// After showing the board, records a share event with the "friend" label and the
				// share URL.
				CollectInfoUtil.share6(mContext, "friend",shareUrl);
			}
		});
	}

	
/**
 * 分享对话框
 */
	private void postShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(InvitationActivity.this);
		shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	// 分享授权回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a platform's authorization result to the SSO handler registered for that
		// request code. Codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler( requestCode) ;  
		if(ssoHandler != null){
		     ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void onResume() {
	    super.onResume();
	    // MobclickAgent.onResume and onPause are called as a pair, marking the start and end of
	    // this screen's visible session.
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	
	
}
