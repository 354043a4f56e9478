/*
 * ListView that, while setBottomFlag(true) is in effect, asks its parent to stop intercepting a
 * move whenever the list can still scroll in the drag direction.
 */
package com.dorbevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView: 外层ScrollView滑到底部后(setBottomFlag(true)),
 * 列表自己还能滚动的方向上的拖动交给列表处理
 */
public class MyListView extends ListView {

	private boolean mBottomFlag = false;
	private float mLastY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomFlag(boolean bottomFlag) {
		mBottomFlag = bottomFlag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up (y falling) scrolls content down, so the check uses direction 1;
			// any other move checks -1.
			int direction = ev.getY() < mLastY ? 1 : -1;
			getParent().requestDisallowInterceptTouchEvent(mBottomFlag && canScrollVertically(direction));
			mLastY = ev.getY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
