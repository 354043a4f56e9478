/*
 * A ScrollView that intercepts a drag only while its movement is mostly vertical, so horizontal
 * drags reach its children. Once a drag is judged horizontal, canScroll stays false until the
 * finger lifts or the gesture is cancelled.
 */
package com.dorbevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());

	View.OnTouchListener mGestureListener;

	private boolean canScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lifting the finger, or a cancel that ends the gesture, resets the lock so the next
		// gesture is judged afresh.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			canScroll = true;
		}
		// Because && short-circuits, the detector only sees events that ScrollView itself would
		// intercept.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (canScroll) {
				// Ties count as vertical, so a move of 3 px down and 3 px across keeps scrolling.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

}
