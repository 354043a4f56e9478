package com.dorbevan.utils;

import android.app.Activity;

/**
 * 分享面板（同CustomShareBoard），分享内容由页面事先设置
 */
public class ProductShare extends CustomShareBoard {

	public ProductShare(Activity activity) {
		super(activity);
	}
}
