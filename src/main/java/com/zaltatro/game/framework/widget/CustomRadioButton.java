/*
 * Radio button used as a tab whose compound drawables and text switch between a normal and an
 * active colour, and which can overlay a numeric badge or a red dot near its icon.
 * drawableStateChanged recolours them on every state change, and pressed, selected, focused or
 * checked all count as active. setMessageCount and setShowRedPoint store their value and
 * invalidate. onDraw then places the badge and the dot from the first compound drawable's bounds
 * and the clip bounds captured on the first draw.
 */
package com.zaltatro.game.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import com.zaltatro.game.framework.R2;
import android.graphics.BitmapFactory;
import com.zaltatro.game.framework.util.ResourceUtils;

public class CustomRadioButton extends RadioButton {

    private Paint textPaint;
    private boolean firstDraw = true;
    private int messageCount = 0;
    Rect clip_rect = new Rect();
    private Bitmap badgeBitmap;
    private int normalTextColor;
    private int activeColor;
    private int checkedTextColor;
    private ColorFilter normalFilter;
    private ColorFilter activeFilter;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * The badge text size is textSizeDp times this scaled density, so it follows the user's font
     * scale.
     */
    float scaledDensity = displayMetrics.scaledDensity;

    private boolean showRedPoint;
    int textSizeDp = 8;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        badgeBitmap = BitmapFactory.decodeResource(context.getResources(),
                R2.drawable.img_red_round_white_border);
        normalTextColor = getResources().getColor(R2.color.color_888888);
        activeColor = getResources().getColor(R2.color.color_26c89c);
        checkedTextColor = getResources().getColor(R2.color.color_1fb98f);
        normalFilter = createColorFilter(normalTextColor);
        activeFilter = createColorFilter(activeColor);
    }

    /**
     * 动态创建ColorFilter 通过这个颜色矩阵，每一个colorFilter过滤器，我们可以获得需要什么样子的颜色 这样，就能够方便每次的颜色切换了
     */
    public ColorFilter createColorFilter(int color) {
        int R = (color & 0xff0000) / 0xffff;
        int G = (color & 0xff00) / 0xff;
        int B = color & 0xff;

        // Each colour row has zero weights and its channel as a constant offset, and the alpha row
        // keeps the source alpha, so every pixel is painted the given colour with its own
        // transparency; e.g. 0x26c89c gives offsets 38, 200 and 156.
        float[] matrix = new float[]{0, 0, 0, 0, R, 0, 0, 0, 0, G, 0, 0, 0, 0,
                B, 0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(matrix);
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.RED);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(textSizeDp * scaledDensity);
        if (firstDraw) {
            // The clip bounds are captured once, on the first draw, and reused for every later
            // badge and dot position.
            canvas.getClipBounds(clip_rect);

            firstDraw = false;
            viewHeight = getHeight();
            viewWidth = getWidth();


        }
        if (messageCount > 0) {
            // getCompoundDrawables returns left, top, right and bottom; the first non-null one is
            // used, and if there is none the empty Rect leaves right at 0.
            Drawable[] drawables = getCompoundDrawables();
            Rect rect = new Rect();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    rect = drawables[i].getBounds();
                    break;
                }
            }
            // 获取真实图标的宽度
            int offset1 = (getWidth() - rect.right) / 2 - 5;

            int top_point = 5; // 距离上边的位置
            textPaint.setColor(Color.WHITE);
            canvas.drawBitmap(badgeBitmap, clip_rect.right - offset1, clip_rect.top
                    + top_point, textPaint);
            String messageConut = String.valueOf(messageCount);
            // The text baseline sits heightOffset plus one pixel above the badge's bottom edge,
            // where heightOffset is the absolute gap between the badge height and the text height.
            int heightOffset = Math.abs(badgeBitmap.getHeight()
                    - measureTextHeight(textPaint.getTextSize()));
            int wigthOffset = (badgeBitmap.getWidth() - measureTextWidth(
                    textPaint, messageConut)) / 2;
            canvas.drawText(messageConut, clip_rect.right - offset1
                            + wigthOffset, clip_rect.top + top_point
                            + badgeBitmap.getHeight() - heightOffset - 1, textPaint);


        }

        if (showRedPoint) {
            Rect lastRect = new Rect();
            //获取左右的矩形的边界
            Drawable[] avleft = getCompoundDrawables();
            for (int i = 0; i < avleft.length; i++) {
                if (avleft[i] != null) {
                    lastRect = avleft[i].getBounds();
                    break;
                }
            }
            //获取真实图标的宽度
            int offset = (getWidth() - lastRect.right) / 2;
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.RED);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(clip_rect.right - offset, lastRect.top + ResourceUtils.dpToPx(getContext(), 10), ResourceUtils.dpToPx(getContext(), 5), textPaint);
        }
    }

    /**
     * A count above zero shows the badge, and zero or less hides it. Because this uses invalidate,
     * call it on the UI thread.
     */
    public void setMessageCount(int value) {
        messageCount = value;
        this.invalidate();
    }

    /**
     * Adds up each character's width rounded up, so the total can slightly exceed the string's
     * measured width; null or empty text gives 0.
     */
    private int measureTextWidth(Paint paint, String text) {
        int iRet = 0;
        if (text != null && (text.length() > 0)) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }

        return iRet;
    }

    /**
     * Uses a fresh default Paint, so only the font size, not textPaint's typeface, decides the
     * ascent-to-descent height.
     */
    private int measureTextHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTextAndFilter();
    }

    private int viewWidth;
    private int viewHeight;

    /**
     * Each non-null compound drawable gets the active or normal filter, and the text colour
     * follows the same test, so icon and label change together.
     */
    private void updateTextAndFilter() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter((isPressed() || isSelected()
                            || isFocused() || isChecked()) ? activeFilter
                            : normalFilter);
                }
            }
            setTextColor((isPressed() || isSelected() || isFocused() || isChecked()) ? checkedTextColor
                    : normalTextColor);
        }
    }
}
