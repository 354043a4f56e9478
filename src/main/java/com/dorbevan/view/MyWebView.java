/*
 * A WebView that can be dragged past its top or bottom by a fixed gap before bouncing back. Each
 * constructor converts the gap of 200 dp to pixels for the screen density once, and overScrollBy
 * uses that pixel value as the vertical limit.
 */
package com.dorbevan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebView;

/*
 * 描述：WebView抽取类
 */
@SuppressLint("NewApi")
public class MyWebView extends WebView {
	/**
	 * 纵向越界时留出的空隙dp值
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
	private int mMaxYOverscrollDistance;
	private Context mContext;

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBounceListView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBounceListView();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initBounceListView();
	}

	public MyWebView(Context context) {
		super(context);
		mContext = context;
		initBounceListView();
	}

	/**
	 * 按屏幕密度将最大纵向越界距离换算为像素
	 */
	private void initBounceListView() {
		final DisplayMetrics metrics = mContext.getResources()
				.getDisplayMetrics();
		final float density = metrics.density;
		// At density 2.0 the gap is 400 px, and at 1.5 it is 300 px. The value is set once per
		// instance and is not recomputed afterwards.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}

	/**
	 * 用换算后的距离替换纵向最大越界量
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only maxOverScrollY is replaced. The horizontal limit and all other arguments pass
		// through as the framework supplies them.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}
}
