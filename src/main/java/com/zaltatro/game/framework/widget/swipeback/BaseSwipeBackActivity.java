/*
 * Sees every touch before the views do. A down within 20dp of the screen's left edge arms a swipe.
 * A later move that goes right past the touch slop, and farther sideways than vertically, takes
 * over the gesture. While swiping, the window content follows the finger; on release it either
 * finishes the activity or snaps back. All other events go through normal dispatch.
 */
package com.zaltatro.game.framework.widget.swipeback;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.game.framework.base.BaseFragmentActivity;

/**
 * An activity that a rightward swipe from the left edge (20dp) drags aside; letting go past a
 * third of the width finishes it, otherwise it springs back.
 */
public class BaseSwipeBackActivity extends BaseFragmentActivity {

    private float downX, downY;
    private boolean fromEdge, swiping;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Raw coordinates keep the edge test in screen terms; at density 3, for example,
                // the edge strip is 60px wide.
                fromEdge = downX < 20 * getResources().getDisplayMetrics().density;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && !swiping && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(ev.getRawY() - downY)) {
                    swiping = true;
                    // The views under the finger lose the gesture from here on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sent through super so this override's own swipe handling never sees the
                    // cancel.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Clamped at 0, so dragging back past the start point cannot move the content
                    // left.
                    content.setTranslationX(Math.max(dx, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // A CANCEL always snaps back. For an UP on content 1080px wide, dx must pass
                    // 360px to finish.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
