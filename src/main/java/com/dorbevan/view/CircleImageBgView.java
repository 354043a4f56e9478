package com.dorbevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 先画一个浅灰色圆作底(图片加载前可见), 再把图片裁剪在圆内
 */
public class CircleImageBgView extends ImageView {

	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();

	public CircleImageBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint.setColor(0xFFEEEEEE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(cx, cy, radius, mBgPaint);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
