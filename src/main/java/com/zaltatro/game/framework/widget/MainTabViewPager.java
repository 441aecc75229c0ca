package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main tab pager. Swipes towards the page on the left (finger moving right) or on the right
 * (finger moving left) can each be switched off; setCurrentItem is never blocked.
 */
public class MainTabViewPager extends ViewPager {

    private boolean canScrollLeft = true;
    private boolean canScrollRight = true;
    private float downX;

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        canScrollLeft = canScroll;
        canScrollRight = canScroll;
    }

    public void setCanScrollLeft(boolean canScrollLeft) {
        this.canScrollLeft = canScrollLeft;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }

    private boolean isBlocked(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Down, up and cancel always pass, so a drag that was allowed still ends and settles.
        if (action != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = ev.getX() - downX;
        return (dx > 0 && !canScrollLeft) || (dx < 0 && !canScrollRight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isBlocked(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isBlocked(ev) || super.onTouchEvent(ev);
    }
}
