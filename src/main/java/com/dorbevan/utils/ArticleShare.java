/*
 * Shows a popup of share buttons, sends the chosen platform to the Umeng social service for a
 * direct share, and asks a server to award points after a successful share. A click goes from
 * onClick to performShare, and the share callback shows a toast with the result. Only result code
 * 200 also starts sendScoreRequest. That request runs on a new thread, parses the reply with Gson
 * and posts a message to handler, which picks the toast text by message code.
 */
package com.dorbevan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.entity.ShareScoreEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleShare extends PopupWindow implements View.OnClickListener {

	/**
	 * Set by the constructor's cast. The share call, every toast and the SPUtil lookups in the
	 * handler and the worker thread all use it.
	 */
	private Activity mActivity;
	/**
	 * One service instance, keyed by the descriptor string, that performShare reuses for every
	 * platform.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	/**
	 * If the context is not an Activity, the cast throws and the empty catch swallows it. initView
	 * then never runs, so the popup gets no content.
	 */
	public ArticleShare(Context context) {
		super(context);
		try {
			mActivity = (Activity) context;
			initView(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Each platform has two button ids, one with and one without a trailing 1. Both ids and the
	 * dismiss button report to this class's onClick.
	 */
	private void initView(Context context) {

		View vShare = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		vShare.findViewById(R.id.dismiss).setOnClickListener(this);
		vShare.findViewById(R.id.wechat).setOnClickListener(this);
		vShare.findViewById(R.id.wechat1).setOnClickListener(this);
		vShare.findViewById(R.id.wechat_circle).setOnClickListener(this);
		vShare.findViewById(R.id.wechat_circle1).setOnClickListener(this);
		vShare.findViewById(R.id.qq).setOnClickListener(this);
		vShare.findViewById(R.id.qq1).setOnClickListener(this);
		vShare.findViewById(R.id.qzone).setOnClickListener(this);
		vShare.findViewById(R.id.qzone1).setOnClickListener(this);
		vShare.findViewById(R.id.sina).setOnClickListener(this);
		vShare.findViewById(R.id.sina1).setOnClickListener(this);
		vShare.findViewById(R.id.qqweibo).setOnClickListener(this);
		vShare.findViewById(R.id.qqweibo1).setOnClickListener(this);

		vShare.findViewById(R.id.share).setBackgroundResource(
				R.drawable.baide);

		setContentView(vShare);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set, even an empty one, because PopupWindow handles outside
		// touches and the back key through its background.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Both ids of a pair map to the same SHARE_MEDIA value. The dismiss id only closes the
		// popup, and unlisted ids do nothing.
		switch (v.getId()) {
		case R.id.dismiss:
			dismiss();
			break;
		case R.id.wechat://微信
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat1://微信
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle://微信朋友圈
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.wechat_circle1://微信朋友圈
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qq1:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.qzone1:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.sina:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.sina1:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.qqweibo:// 腾讯微博
			performShare(SHARE_MEDIA.TENCENT);
			break;
		case R.id.qqweibo1:// 腾讯微博
			performShare(SHARE_MEDIA.TENCENT);
			break;
		default:
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// directShare posts straight to the given platform. The status code passed to onComplete
		// decides both the toast text and whether points are requested.
		mController.directShare(mActivity, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						String showText = platform.toString();
						// Any code other than 200 shows a failure toast and sends no score
						// request.
						if (eCode == 200) {
							showText += "平台分享成功";
							sendScoreRequest();
						} else {
							showText += "平台分享失败";
						}
						ToastUtil.TextToast(mActivity, showText);
					}
				});
	}

	/**
	 * Codes passed from the worker thread in sendScoreRequest to handler. SCORE_ERROR covers an
	 * empty reply, an unmatched status and any exception.
	 */
	public static final int SCORE_ERROR=1000;
	public static final int SCORE_SUCCESS=1001;
	public static final int SCORE_SUCCESS1=1002;	
	public static final int SCORE_SUCCESS2=1003;
	/**
	 * Written on the worker thread. The handler reads the copy carried in msg.obj, not this field.
	 */
	private ShareScoreEntity entity;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the popup, so
	 * handleMessage runs there and can show toasts.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCORE_ERROR:
				ToastUtil.TextToast(mActivity, "该分类下送积分达上限");
				break;
			case SCORE_SUCCESS:
				ShareScoreEntity enti=(ShareScoreEntity)msg.obj;
				// With no stored userId, a status 0 reply still shows a login hint instead of the
				// awarded score.
				if(SPUtil.get(mActivity, "userId").equals("")){
					ToastUtil.TextToast(mActivity, "登录之后分享,系统会送您积分哦！");	
				}else{
					ToastUtil.TextToast(mActivity, enti.getDescription()+"系统送您"+enti.getData().getGiveScore()+"个积分");					
				}		
				break;
			case SCORE_SUCCESS1:
				ShareScoreEntity entity1 = (ShareScoreEntity) msg.obj;
				ToastUtil.TextToast(mActivity, entity1.getDescription());
				break;
			// Statuses 1 and 2 both just show the server's description text.
			case SCORE_SUCCESS2:
				ShareScoreEntity entity2 = (ShareScoreEntity) msg.obj;
				ToastUtil.TextToast(mActivity, entity2.getDescription());
			}
		}
	};

	/**
	 * Posts the stored userId, fixed appType and type values and the application's base info, then
	 * maps the reply's status to a message code.
	 */
	private void sendScoreRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();			
				try {
					params.add(new BasicNameValuePair("userId", SPUtil.get(mActivity, "userId")));
					params.add(new BasicNameValuePair("appType","2"));
					params.add(new BasicNameValuePair("type","14"));
					params.add(new BasicNameValuePair("baseInfo",BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post("http://user.scoreapi.example/portal/score/giveScore.html", params);
					// An empty reply skips parsing and reports SCORE_ERROR. For example, status
					// "1" gives SCORE_SUCCESS1 with the entity attached, while status "3" falls
					// through to SCORE_ERROR with no obj.
					if (!json.equals("")) {
						entity = new Gson().fromJson(json,ShareScoreEntity.class);
						if (entity!=null && entity.getStatus().equals("0")) {
							msg.what = SCORE_SUCCESS;
							msg.obj = entity;						
						}else if(entity.getStatus().equals("1")){
							msg.what=SCORE_SUCCESS1;
							msg.obj=entity;
						}else if(entity.getStatus().equals("2")){
							msg.what=SCORE_SUCCESS2;
							msg.obj=entity;
						}
						else {
							msg.what = SCORE_ERROR;
						}
					} else {
						msg.what = SCORE_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SCORE_ERROR;
				}
				// The message is sent on every path through the try, so the handler shows a toast
				// even after an exception.
				handler.sendMessage(msg);
			}
		}).start();
	}

}
