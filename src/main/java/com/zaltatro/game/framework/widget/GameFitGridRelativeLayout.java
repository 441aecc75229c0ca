/*
 * RelativeLayout whose height is capped at one grid cell's height, derived from the screen's short
 * side, a padding, a column count and a width-to-height scale. The screen size is read once, in
 * the constructor, and the scale attribute is required.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zaltatro.game.framework.R2;

public class GameFitGridRelativeLayout extends RelativeLayout {

    //移动端根据屏幕进行自适应的比例系数
    private float scale;
    // 如果多个视图绘制在同一行方向上 则将其视为一列 则column为列数
    private int column;
    //在进行自适应调整时所使用的基准值一般为短边
    private int screenSize;
    //屏幕内边距
    private float screenPadding;

    public GameFitGridRelativeLayout(Context context) {
        this(context, null);
    }

    public GameFitGridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFitGridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        computeScreenSize();

        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.AutoFitLayout);
        scale = a.getFloat(R2.styleable.AutoFitLayout_scale, 0.0f);//获得自适应的比例系数
        column = a.getInteger(R2.styleable.AutoFitLayout_column, 1);//获得自适应的列数
        screenPadding = a.getDimension(R2.styleable.AutoFitLayout_screen_padding, 0);
        // A missing or zero scale would be a divisor in onMeasure, so construction fails here.
        if (scale == 0.0f) {
            throw new IllegalArgumentException("The topOffset AutoFitLayout_scale is required.");
        }
        a.recycle();
    }

    private void computeScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        boolean isPortrait = widthPixels < heightPixels;
        if (isPortrait) {
            screenSize = widthPixels;
        } else {
            screenSize = heightPixels;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //测量layout的宽度
        float viewWidth = (screenSize - screenPadding) / column;

        int h = (int) (viewWidth / scale);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
    }
}
