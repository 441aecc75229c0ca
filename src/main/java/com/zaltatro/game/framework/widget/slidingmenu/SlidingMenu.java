package com.zaltatro.game.framework.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content. Opening slides the content right by the menu's width (the full
 * width less the behind offset), uncovering the menu, with the shadow drawn at the content's left
 * edge. With touch mode 1 (full) a rightward drag on the content opens the menu, unless a view
 * under the finger can scroll that way; mode 2 (none) leaves opening to toggle. An open menu
 * closes on a tap or drag on the content.
 */
public class SlidingMenu extends FrameLayout {

    private static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float behindScrollScale;
    private int touchMode = TOUCHMODE_FULLSCREEN;
    private boolean menuShowing;
    private ValueAnimator animator;
    private float downX, downY, dragStartOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        setOffset(above.getTranslationX());
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void toggle() {
        slideTo(!menuShowing);
    }

    private int menuWidth() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void slideTo(boolean open) {
        menuShowing = open;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(above.getTranslationX(), open ? menuWidth() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float x) {
        above.setTranslationX(x);
        // The menu moves scale times as far as the content; scale 0 keeps it still.
        behind.setTranslationX((x - menuWidth()) * behindScrollScale);
        behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setOffset(menuShowing ? menuWidth() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (shadow != null && x > 0) {
            shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragStartOffset = above.getTranslationX();
                dragging = false;
                // With the menu open, the uncovered strip of content is the menu's close handle.
                return menuShowing && downX >= dragStartOffset;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsDrag(ev);
                return dragging;
            default:
                return false;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        if (menuShowing) {
            return dx < 0;
        }
        return dx > 0 && touchMode == TOUCHMODE_FULLSCREEN && !canScrollLeft(above, (int) downX, (int) downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsDrag(ev);
                if (dragging) {
                    float x = dragStartOffset + ev.getX() - downX;
                    setOffset(Math.max(0, Math.min(menuWidth(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A drag settles to the nearer end.
                    slideTo(above.getTranslationX() > menuWidth() / 2f);
                } else if (menuShowing && downX >= dragStartOffset) {
                    // A tap on the open menu's content strip closes it.
                    slideTo(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Whether a view under (x, y) in the given view's coordinates can scroll its content left,
     * which is what a rightward drag does.
     */
    private static boolean canScrollLeft(View view, int x, int y) {
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int gx = x + group.getScrollX(), gy = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && gx >= child.getLeft() && gx < child.getRight()
                        && gy >= child.getTop() && gy < child.getBottom()
                        && canScrollLeft(child, gx - child.getLeft(), gy - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
