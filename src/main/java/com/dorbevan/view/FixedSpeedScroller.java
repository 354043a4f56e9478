/*
 * Scroller whose every scroll lasts mDuration milliseconds: both startScroll overloads pass
 * mDuration to the super call, so any duration a caller passes is ignored.
 */
package com.dorbevan.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 以固定时长滚动的Scroller, 通过反射替换ViewPager的mScroller使轮播切换平缓
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 1000 ms; nothing in this class changes it.
	 */
	private int mDuration = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
