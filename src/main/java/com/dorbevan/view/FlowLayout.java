/*
 * Arranges visible children in rows. onMeasure starts a new row when a child would overflow the
 * inner width or sets newLine. It then widens weighted children to share each row's leftover space
 * and records each row's width and height. onLayout reads those lists, so it relies on the latest
 * onMeasure, and offsets each row by horizontal gravity and the whole block by vertical gravity.
 */
package com.dorbevan.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.R;

/**
 * 流式布局: 子View从左到右排成一行, 放不下(或layout_newLine)时换行;
 * 每行剩余宽度按layout_weight分给该行的子View, 各行按gravity对齐
 */
public class FlowLayout extends ViewGroup {

	private int mGravity = Gravity.LEFT | Gravity.TOP;
	private float mWeightDefault;
	/**
	 * One list per row, in child order; mLineWidths and mLineHeights use the same row index.
	 */
	private final List<List<View>> mLines = new ArrayList<List<View>>();
	private final List<Integer> mLineWidths = new ArrayList<Integer>();
	private final List<Integer> mLineHeights = new ArrayList<Integer>();

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		mGravity = a.getInt(R.styleable.FlowLayout_android_gravity, mGravity);
		mWeightDefault = a.getFloat(R.styleable.FlowLayout_weightDefault, 0);
		a.recycle();
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// UNSPECIFIED width disables wrapping and, because extra is then 0, weight stretching too.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		mLines.clear();
		mLineWidths.clear();
		mLineHeights.clear();

		List<View> line = null;
		int lineWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// A new row starts for the first visible child, for a newLine child, or for one whose
			// margin box would push the row past maxWidth; a child wider than maxWidth still gets
			// its own row.
			if (line == null || lp.newLine || lineWidth + childWidth > maxWidth) {
				// Closes the previous row; the last row's width is stored after the loop.
				if (line != null) {
					mLineWidths.add(lineWidth);
				}
				line = new ArrayList<View>();
				mLines.add(line);
				lineWidth = 0;
			}
			line.add(child);
			lineWidth += childWidth;
		}
		if (line != null) {
			mLineWidths.add(lineWidth);
		}

		int width = 0;
		int height = 0;
		for (int l = 0; l < mLines.size(); l++) {
			List<View> views = mLines.get(l);
			// Leftover width of the row; e.g. maxWidth 300 with children totalling 240 leaves 60.
			int extra = maxWidth == Integer.MAX_VALUE ? 0 : maxWidth - mLineWidths.get(l);
			float totalWeight = 0;
			for (View child : views) {
				totalWeight += getWeight((LayoutParams) child.getLayoutParams());
			}
			int lineHeight = 0;
			for (View child : views) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				float weight = getWeight(lp);
				if (extra > 0 && weight > 0) {
					// Each child's weight share of the leftover: 60 split over weights 1 and 2
					// adds 20 and 40 px, and the int cast drops fractions. Height is remeasured
					// from lp.height.
					int childWidth = child.getMeasuredWidth() + (int) (extra * weight / totalWeight);
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
							getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
				}
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
			// A stretched row counts as full width, so onLayout treats it as filling the row.
			if (totalWeight > 0 && extra > 0) {
				mLineWidths.set(l, maxWidth);
			}
			mLineHeights.add(lineHeight);
			width = Math.max(width, mLineWidths.get(l));
			height += lineHeight;
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	private float getWeight(LayoutParams lp) {
		// A negative child weight means unset and falls back to weightDefault; the defaults, -1
		// and 0, mean no stretching.
		return lp.weight >= 0 ? lp.weight : mWeightDefault;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
		int contentHeight = 0;
		for (int height : mLineHeights) {
			contentHeight += height;
		}
		// E.g. inner height 500, rows totalling 300 and CENTER_VERTICAL put the first row 100 px
		// below the top padding; BOTTOM puts it 200 px below.
		int top = getPaddingTop() + offset(mGravity & Gravity.VERTICAL_GRAVITY_MASK, innerHeight - contentHeight);
		for (int i = 0; i < mLines.size(); i++) {
			int left = getPaddingLeft()
					+ offset(mGravity & Gravity.HORIZONTAL_GRAVITY_MASK, innerWidth - mLineWidths.get(i));
			for (View child : mLines.get(i)) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int childLeft = left + lp.leftMargin;
				int childTop = top + lp.topMargin;
				child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
						childTop + child.getMeasuredHeight());
				left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
			}
			top += mLineHeights.get(i);
		}
	}

	private int offset(int gravity, int space) {
		// Centre gives half the leftover, right or bottom gives all of it, and any other masked
		// value gives 0.
		if (gravity == Gravity.CENTER_HORIZONTAL || gravity == Gravity.CENTER_VERTICAL) {
			return space / 2;
		}
		if (gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM) {
			return space;
		}
		return 0;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other params go through generateLayoutParams(ViewGroup.LayoutParams), so the
		// LayoutParams casts in onMeasure and onLayout hold.
		return p instanceof LayoutParams;
	}

	public static class LayoutParams extends MarginLayoutParams {

		public boolean newLine = false;
		public float weight = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			weight = a.getFloat(R.styleable.FlowLayout_LayoutParams_layout_weight, -1);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
