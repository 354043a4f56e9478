/*
 * CheckBox drawn as a switch: it measures to a default of 50 by 30 dp and paints a rounded track
 * coloured by isChecked(), with a white knob at the checked end. setChecked redraws after the
 * state changes.
 */
package com.dorbevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮: 点击切换选中状态, 选中时绿色底、圆钮在右, 未选中时灰色底、圆钮在左
 */
public class UISwitchButton extends CheckBox {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec),
				resolveSize((int) (30 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Track height is capped at half the width, so the pill stays at least twice as long as it
		// is tall; e.g. 100 by 60 px gives height 50 and top 5.
		float height = Math.min(getHeight(), getWidth() / 2f);
		float top = (getHeight() - height) / 2f;
		float radius = height / 2f;
		mRect.set(0, top, getWidth(), top + height);
		mPaint.setColor(isChecked() ? 0xFF4CD964 : 0xFFDDDDDD);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = 2 * mDensity;
		// The knob centre sits one radius in from the chosen end and is inset 2 dp from the track
		// edge.
		float cx = isChecked() ? getWidth() - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}
}
