/*
 * Draws a coloured circle with a drop shadow behind an image. On Lollipop and later the shadow
 * comes from view elevation. On older releases a custom oval shape paints a radial-gradient ring
 * under the fill on a software layer, and the view grows by the shadow radius on each side through
 * padding and onMeasure. Animation start and end callbacks are forwarded to an optional listener.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ShadowCircleView extends ImageView {

    private static final int SHADOW_COLOR = 0x1E000000;
    private static final int FILL_SHADOW_COLOR = 0x3D000000;

    private int shadowRadius;
    private Animation.AnimationListener animationListener;

    public ShadowCircleView(Context context, int color, float radius) {
        super(context);
        float density = getContext().getResources().getDisplayMetrics().density;
        // The radius is given in dp: for radius 20 at density 2 the diameter is 80px, the shadow
        // radius 7px and the vertical offset 3px.
        final int diameter = (int) (radius * density * 2);
        final int yOffset = (int) (1.75f * density);
        final int xOffset = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable circle;
        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // The shape is drawn on a software layer so that the Paint shadow layer set on the
            // next line is rendered.
            ViewCompat.setLayerType(this, ImageView.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, xOffset, yOffset, SHADOW_COLOR);
            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        circle.getPaint().setColor(color);
        //noinspection deprecation
        setBackgroundDrawable(circle);
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            // The shadow is added on both sides only on older releases; for example, a measured
            // 80px becomes 94px with a 7px shadow radius.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Passes the animation currently attached to this view to the listener from
     * setAnimationListener; with no listener, only the superclass runs.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * Update the background color of the circle image view.
     *
     * @param colorRes Id of a color resource.
     */
    @Override
    public void setBackgroundColor(int colorRes) {
        // The argument is resolved as a color resource id, not a color value, and applied to the
        // circle's fill paint. If the background is not a ShapeDrawable, the call does nothing.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(colorRes));
        }
    }

    /**
     * Paints the shadow as a larger circle filled with a radial gradient, then the solid circle on
     * top, both centred in the view.
     */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int shadowRadius;
        private int circleDiameter;

        public ShadowOvalShape(int shadowRadius, int circleDiameter) {
            this.shadowRadius = shadowRadius;
            this.circleDiameter = circleDiameter;
            // The gradient is centred at half the diameter and fades from the translucent shadow
            // colour to transparent over shadowRadius pixels, clamping beyond that.
            gradient = new RadialGradient(this.circleDiameter / 2, this.circleDiameter / 2,
                    this.shadowRadius, new int[]{
                    FILL_SHADOW_COLOR, Color.TRANSPARENT
            }, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = ShadowCircleView.this.getWidth();
            final int viewHeight = ShadowCircleView.this.getHeight();
            // The shadow circle reaches shadowRadius past the fill: with diameter 80 and shadow 7
            // its radius is 47, against the fill's 40.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (circleDiameter / 2 + shadowRadius),
                    shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (circleDiameter / 2), paint);
        }
    }
}
