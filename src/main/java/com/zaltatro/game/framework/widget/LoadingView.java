/*
 * Runs an endless one-second rotation about the image's centre while the view is shown, and clears
 * it when the view becomes hidden or leaves the window. Attach and visibility events both go
 * through updateSpin. It starts a spin only when no animation is set, so repeated visibility
 * events do not restart a spin that is already running.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading indicator: an image that turns once a second while it is shown.
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing on detach leaves getAnimation null, so a reattached view starts a fresh spin in
        // onAttachedToWindow.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateSpin();
    }

    private void updateSpin() {
        // isShown checks this view and every ancestor, so hiding a parent also stops the spin.
        if (isShown() && getAnimation() == null) {
            RotateAnimation spin = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(1000);
            spin.setRepeatCount(Animation.INFINITE);
            // A linear speed keeps the turn even across repeats, with no slowdown where one pass
            // meets the next.
            spin.setInterpolator(new LinearInterpolator());
            startAnimation(spin);
        } else if (!isShown()) {
            clearAnimation();
        }
    }
}
