/*
 * Draws a ring: a full light-grey circle, then an arc in a fixed color sweeping clockwise from the
 * top by the share of progress out of 100. setProgress stores the value and requests a redraw;
 * onDraw reads it.
 */
package com.sohu.stockmatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（网页加载进度，0到100）
 *
 */
public class CircleProgressBar extends View {
	// 圆环宽度
	private static final float ringWidth = 6;
	
	// 当前进度
	private int progress;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private RectF oval = new RectF();
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}
	
	/**
	 * 设置进度并重绘
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by the stroke width on every side so the stroke stays inside the view.
		oval.set(ringWidth, ringWidth, getWidth() - ringWidth, getHeight() - ringWidth);
		//底环
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		//进度环，从顶部顺时针
		paint.setColor(Color.rgb(0xd9, 0x48, 0x0f));
		// Sweep is progress as degrees: 50 gives 180, the right half.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
	}
}
