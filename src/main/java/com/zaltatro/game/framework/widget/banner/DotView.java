/*
 * Draws a horizontal row of page-indicator dots, one per page, then paints the dot at the selected
 * index again in the selected colour. Radius, spacing and both colours come from XML attributes
 * when present, otherwise from defaults. setTotalCount and setSelectedIndex store their value and
 * invalidate, so the next draw shows it. Nothing is drawn for zero or one page.
 */
package com.zaltatro.game.framework.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.R;
import com.zaltatro.game.framework.util.ResourceUtils;

public class DotView extends View {

	// 半径
	private int radius, margin = 10;

	// 选中的viewPager页的索引
	private int selectedIndex = 0;

	private Paint selectedPaint = new Paint();
	private Paint normalPaint;

	private int totalCount;

	public int getRadius() {
		return radius;
	}

	public int getMargin() {
		return margin;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedPaint.setAntiAlias(true);
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.DotView);
			radius = typedArray.getDimensionPixelSize(
					R.styleable.DotView_d_radius,
					ResourceUtils.dpToPx(context, 5.0F));
			margin = typedArray.getDimensionPixelSize(
					R.styleable.DotView_d_divider_width,
					ResourceUtils.dpToPx(context, 0.0F));
			int normalColor = typedArray.getColor(
					R.styleable.DotView_d_normal_color, Color.GRAY);
			int selectedColor = typedArray.getColor(
					R.styleable.DotView_d_selected_color, Color.WHITE);
			normalPaint.setColor(normalColor);
			selectedPaint.setColor(selectedColor);
			typedArray.recycle();
		} else {
			normalPaint.setColor(Color.GRAY);
			selectedPaint.setColor(Color.WHITE);
			radius = ResourceUtils.dpToPx(context, 5.0F);
		}
	}

	public void setNormalColor(int color) {
		normalPaint.setColor(color);
	}

	public void setSelectColor(int color) {
		selectedPaint.setColor(color);
	}

	public void setSelectedIndex(int layoutId) {
		this.selectedIndex = layoutId;
		invalidate();
	}

	public void setTotalCount(int total) {
		this.totalCount = total;
		invalidate();
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (totalCount > 1) {
			// Each dot takes a slot of margin plus its diameter. For example, radius 5 and margin
			// 10 give a 20 px slot, so 4 dots need a width of 80 px and a height of 10 px.
			int diameter = margin + radius * 2;
			int width = totalCount * diameter;
			ViewGroup.LayoutParams params = getLayoutParams();
			// The view resizes its own layout params to fit the dots each time it draws.
			params.width = width;
			params.height = radius * 2;
			setLayoutParams(params);

			for (int i = 0; i < totalCount; i++) {
				// Dot i is centred at i * slot + radius across and at radius down.
				canvas.drawCircle(i * diameter + radius, radius, radius,
						normalPaint);
			}
			// The selected dot is drawn last so it covers the normal dot in its slot.
			canvas.drawCircle(selectedIndex * diameter + radius, radius,
					radius, selectedPaint);
		}
	}
}
