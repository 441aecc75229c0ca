/*
 * Sets the layout's alpha to pressedAlpha while it is pressed and back to 1 otherwise. The alpha
 * is recomputed from the pressed flag on every drawable state change.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout row that takes the pressed alpha (0.5 unless set) while pressed.
 */
public class PressRelativeLayout extends RelativeLayout {

    private float pressedAlpha = 0.5f;

    public PressRelativeLayout(Context context) {
        super(context);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new value takes effect at the next drawable state change, not at once.
     */
    public void setPressedAlpha(float alpha) {
        pressedAlpha = alpha;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? pressedAlpha : 1f);
    }
}
