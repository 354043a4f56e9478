package com.dorbevan.utils;

import android.content.Context;

/**
 * 友盟分享平台配置
 */
public class ShareConfiguration {

	public ShareConfiguration(Context context) {
	}

	/**
	 * 添加各分享平台的SSO授权。友盟分享的替代库（stubs）没有平台授权：SocializeConfig不登记任何SsoHandler，
	 * 也没有QQ、微信、新浪的Handler类，所以这里没有可添加的平台；分享都走UMSocialService.directShare。
	 */
	public void configPlatforms() {
	}
}
