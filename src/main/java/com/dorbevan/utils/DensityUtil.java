package com.dorbevan.utils;

import android.content.Context;

public class DensityUtil {
	private Context mContext;

	private DensityUtil(Context context) {
		mContext = context;
	}

	public static DensityUtil getInstance(Context context) {
		return new DensityUtil(context);
	}

	public int dip2px(float dpValue) {
		return dip2px(mContext, dpValue);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
