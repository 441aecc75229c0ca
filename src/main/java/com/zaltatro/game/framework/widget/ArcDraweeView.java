/*
 * Shows the image from Fresco's GenericDraweeView clipped to the oval that fills the view, with an
 * optional stroked ring near its edge. onLayout keeps arcRect equal to the view bounds. onDraw
 * pushes a layer holding a white filled oval, then a second layer whose restore uses SRC_IN, lets
 * the image and ring draw into it, and pops both, so only pixels inside the oval survive.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.GenericDraweeView;

public class ArcDraweeView extends GenericDraweeView {

    /**
     * Bounds for both layers and for the mask oval; set in onLayout and empty until the first
     * layout.
     */
    private final RectF arcRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint circlePaint = new Paint();
    private float ringWidth;
    private int ringColor = 0xffffffff;

    public ArcDraweeView(Context resources) {
        super(resources);
        initPaints();
    }

    public ArcDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ArcDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps this layer's pixels only where the layer below is opaque, so the white oval
        // acts as the clip when the layer is restored.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xffffffff);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();
        arcRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            canvas.saveLayer(arcRect, circlePaint, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawArc(arcRect, 0, 360, true, circlePaint);
            canvas.saveLayer(arcRect, maskPaint, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }

        super.onDraw(canvas);

        if (getDrawable() != null) {
            if (ringWidth > 0) {
                drawRing(canvas);
            }
            // These two restores match the two saveLayer calls above, and both run only when a
            // drawable exists, just as the saves did.
            canvas.restore();
            canvas.restore();
        }
    }

    private void drawRing(Canvas canvas) {
        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setColor(ringColor);
        int outerRadius = getWidth() / 2;
        int innerRadius = (int) (outerRadius - ringWidth);
        tempPaint.setStrokeWidth(ringWidth);
        // Example: width 100 and ringWidth 4 give outerRadius 50, innerRadius 46 and a circle of
        // radius 49 stroked from 47 to 51, and the mask cuts the part beyond 50; the centre is
        // (w/2, w/2), so it matches the oval only in a square view.
        canvas.drawCircle(outerRadius, outerRadius, innerRadius + 1 + ringWidth / 2, tempPaint);
    }

    /**
     * Neither setter invalidates, so a new width or colour shows on the next draw.
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }
}
