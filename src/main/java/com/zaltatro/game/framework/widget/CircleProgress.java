/*
 * Draws a filled circle, a ring arc that sweeps clockwise from the top in proportion to a
 * percentage, and centred text showing that percentage or a custom string. Only the two-argument
 * constructor reads the colour and radius attributes; the other constructors leave them at zero.
 * onMeasure forces a square size and may shrink radius and text to fit, and setPercent sets the
 * sweep that onDraw renders.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.game.framework.R2;

public class CircleProgress extends View {
	private Paint fillPaint;
	private Paint textPaint;
	private Paint ringPaint;

	private int circleBackground;
	private int ringColor;
	private int centerX;
	private int centerY;

	private int radius;
	private RectF arcRect;
	private int textSize;
	private float startAngle;
	private float sweepAngle;
	private int textColor;
	private boolean hasCustomText;
	private String customText;
	private float percent;

	private float percentValue;

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R2.styleable.CircleProgress);
		circleBackground = a.getColor(
				R2.styleable.CircleProgress_circleBackground, 0);
		ringColor = a.getColor(R2.styleable.CircleProgress_ringColor,
				0xff000000);
		// Radius is in pixels (default 60); the ring stroke is 7.5% of it and the text stroke
		// 2.5%.
		radius = a.getInt(R2.styleable.CircleProgress_radius, 60);
		textColor = a.getColor(R2.styleable.CircleProgress_textColor,
				0xff000000);
		a.recycle();
		initPaints(context);
	}

	public CircleProgress(Context context) {
		super(context);
		initPaints(context);
	}

	private void initPaints(Context context) {
		startAngle = -90;
		sweepAngle = 0;
		percentValue = 0;
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(circleBackground);
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth((float) (radius * 0.025));
		textPaint.setTextSize(32);
		textPaint.setTextAlign(Paint.Align.CENTER);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth((float) (radius * 0.075));
		textSize = (int) textPaint.getTextSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is used for both sides, so the measured view is square.
		setMeasuredDimension(measureSize(widthMeasureSpec),
				measureSize(widthMeasureSpec));
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		// Example: width 100 gives centerX 50, and radius 60 exceeds it, so radius becomes 50 -
		// 3.75 = 46 and text size 23. The field is overwritten, so later passes start from the
		// smaller radius.
		if (radius > centerX) {
			radius = centerX;
			radius = (int) (centerX - radius * 0.075);
			textPaint.setStrokeWidth((float) (radius * 0.025));
			textPaint.setTextSize(radius / 2);
			ringPaint.setStrokeWidth((float) (radius * 0.075));
			textSize = (int) textPaint.getTextSize();
		}
		arcRect = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);// RectF对象

	}

	private int measureSize(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;

		} else {

			// Without an exact size, this is the diameter plus the ring stroke: radius 60 gives
			// 129 pixels, capped by the AT_MOST limit.
			result = (int) ((radius * 1.075) * 2);

			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画出底层的圆

		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		// 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, ringPaint);
		if (hasCustomText) {
			// Adding a quarter of the text size to centerY lowers the baseline so the glyphs sit
			// roughly centred.
			canvas.drawText(customText, centerX, centerY + textSize / 4,
					textPaint);
		} else {
			// percentValue is a float, so 50 is shown as "50.0%".
			canvas.drawText(String.valueOf(percentValue) + "%", centerX,
					centerY + textSize / 4, textPaint);
		}
	}

	// 异步
	public void setPercent(int percent) {
		this.percent = percent;
		percentValue = percent;
		// Example: 25 percent gives a 90-degree sweep, and 100 or more draws the whole ring.
		sweepAngle = (percent / 100f) * 360;

		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void setCustomText(String text) {
		// Once set, the custom text replaces the percentage for the rest of the view's life, and
		// no redraw is requested here.
		hasCustomText = true;
		customText = text;
	}
}
