/*
 * ScrollView that forwards every scroll change to an optional listener and calls a second listener
 * whenever the visible bottom reaches the first child's height.
 */
package com.dorbevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 通知滚动变化和滚动到底部的ScrollView
 */
public class MyScrollView extends ScrollView {

	private OnScrollChangedListener mOnScrollChangedListener;
	private OnGetBottomListener mBottomListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setBottomListener(OnGetBottomListener listener) {
		mBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		if (mBottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			mBottomListener.onBottom();
		}
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	public interface OnGetBottomListener {
		public void onBottom();
	}
}
