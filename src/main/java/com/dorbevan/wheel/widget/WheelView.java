/*
 * Vertical picker drawn directly on one View. Drags and flings add pixels to mScrollingOffset, and
 * doScroll converts whole rows of offset into changes of mCurrentItem, clamped to the adapter's
 * range. Once a fling ends, computeScroll starts a short scroll that returns the offset to 0. Each
 * change of the current item notifies every changed listener and, for an in-range index, the
 * selected listener. onDraw centres the current item between two lines and shifts all rows by the
 * offset.
 */
package com.dorbevan.wheel.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.dorbevan.wheel.widget.adapters.ArrayWheelAdapter;
import com.dorbevan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 竖直滚轮选择器: 中间一行为当前项, 上下拖动或甩动切换当前项
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	/**
	 * Rows the height is measured for; setOffset keeps this odd so the current item sits in the
	 * middle.
	 */
	private int mVisibleItems = 5;
	private int mItemHeight;
	/** 条目被拖动偏离正位的像素, 正数为向下 */
	private int mScrollingOffset;
	private boolean mDragging;
	/**
	 * Moved by the truncated int delta rather than set to the event y, so fractions of a pixel
	 * carry into the next move.
	 */
	private float mLastY;
	/**
	 * Scroller y already applied, so computeScroll passes only each frame's change.
	 */
	private int mLastScrollY;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private OnWheelViewListener mOnWheelViewListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		mTextPaint.setTextSize(18 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(density);
		mItemHeight = (int) (40 * density);
		mScroller = new Scroller(context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// The old offset is dropped, but mCurrentItem is kept as it was.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// Stops any fling or centring, so neither can move the wheel off the new item.
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 当前项上下各显示offset项
	 */
	public void setOffset(int offset) {
		setVisibleItems(offset * 2 + 1);
	}

	/**
	 * 年龄滚轮: 条目为"0"到"100"
	 */
	public void setItems() {
		String[] ages = new String[101];
		for (int i = 0; i < ages.length; i++) {
			ages[i] = String.valueOf(i);
		}
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), ages));
	}

	public void setSeletion(int index) {
		setCurrentItem(index);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mOnWheelViewListener = listener;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		// With no adapter the count is 0, so only the changed listeners hear about it.
		if (mOnWheelViewListener != null && index < getItemsCount()) {
			mOnWheelViewListener.onSelected(index, mAdapter.getItemText(index).toString());
		}
	}

	/**
	 * 条目移动delta像素, 越过半个条目高度即换当前项, 两端不能再越过
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mScrollingOffset += delta;
		// E.g. with 80 px rows and offset 130, rounding gives 2 rows, the current item drops by 2
		// and the offset becomes 130 - 160 = -30.
		int items = Math.round((float) mScrollingOffset / mItemHeight);
		int item = Math.max(0, Math.min(count - 1, mCurrentItem - items));
		mScrollingOffset -= (mCurrentItem - item) * mItemHeight;
		// Exceeds half a row only when the clamp blocked the change: e.g. current 1 and offset 130
		// clamp to item 0, leaving 50, which is capped at 40.
		if (Math.abs(mScrollingOffset) > mItemHeight / 2) {
			// 已到一端: 停住甩动
			mScrollingOffset = mScrollingOffset > 0 ? mItemHeight / 2 : -mItemHeight / 2;
			mScroller.forceFinished(true);
		}
		changeCurrentItem(item);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDragging = true;
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - mLastY);
			mLastY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.computeCurrentVelocity(1000);
			mLastScrollY = 0;
			// The fling starts at y 0 with the lift velocity over a very wide range; computeScroll
			// feeds its y changes to doScroll, which stops it early at an end.
			mScroller.fling(0, 0, 0, (int) mVelocityTracker.getYVelocity(), 0, 0, -0x7FFFFFF, 0x7FFFFFF);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			invalidate();
		} else if (!mDragging && mScrollingOffset != 0) {
			// 停下后把当前项移回正中
			mLastScrollY = 0;
			// Scrolls by -offset from 0; e.g. offset 25 moves back up 25 px over JUSTIFY_DURATION.
			mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			textWidth = Math.max(textWidth, mTextPaint.measureText(mAdapter.getItemText(i).toString()));
		}
		// Widest item text plus one row height plus padding; every item is measured on each pass.
		int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		float textOffset = -(mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		// Draws one row past the visible half on each side, so rows shifted in by the offset show;
		// 5 visible items draw the current item ±3.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			float y = centerY + (i - mCurrentItem) * mItemHeight + mScrollingOffset;
			mTextPaint.setColor(i == mCurrentItem ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(mAdapter.getItemText(i).toString(), centerX, y + textOffset, mTextPaint);
		}
	}

	/**
	 * 当前项改变时回调选中的位置和文字
	 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
