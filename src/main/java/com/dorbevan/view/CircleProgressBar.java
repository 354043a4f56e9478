package com.dorbevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条, 进度0-100
 */
public class CircleProgressBar extends View {

	private static final int MAX = 100;
	private int mProgress = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mRingWidth;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingWidth = 4 * context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f - mRingWidth / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(0xFF3CB371);
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}
