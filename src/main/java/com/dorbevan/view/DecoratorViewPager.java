package com.dorbevan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在列表里的ViewPager: 横向拖动时不让外层(setNestedpParent)拦截事件
 */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup nestedpParent;
	private float mDownX;
	private float mDownY;

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				nestedpParent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				nestedpParent.requestDisallowInterceptTouchEvent(
						Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY));
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
