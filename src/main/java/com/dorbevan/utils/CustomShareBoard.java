package com.dorbevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorbevan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 底部弹出的分享面板，分享页面先设置好友盟分享内容
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		initView(activity);
	}

	private void initView(Context context) {
		View vShare = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
		int[] ids = { R.id.dismiss, R.id.wechat, R.id.wechat1, R.id.wechat_circle, R.id.wechat_circle1,
				R.id.qq, R.id.qq1, R.id.qzone, R.id.qzone1, R.id.sina, R.id.sina1, R.id.qqweibo, R.id.qqweibo1 };
		for (int id : ids) {
			vShare.findViewById(id).setOnClickListener(this);
		}
		setContentView(vShare);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dismiss:
			dismiss();
			break;
		case R.id.wechat:// 微信
		case R.id.wechat1:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:// 微信朋友圈
		case R.id.wechat_circle1:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq:
		case R.id.qq1:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
		case R.id.qzone1:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.sina:
		case R.id.sina1:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.qqweibo:// 腾讯微博
		case R.id.qqweibo1:
			performShare(SHARE_MEDIA.TENCENT);
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.directShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = platform.toString();
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
				ToastUtil.TextToast(mActivity, showText);
			}
		});
	}
}
