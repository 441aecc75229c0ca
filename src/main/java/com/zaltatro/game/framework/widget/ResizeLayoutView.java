package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that reads the soft keyboard from its own height changes (the window resizes
 * for the keyboard): shrinking means shown, by the given number of pixels; growing means hidden.
 */
public class ResizeLayoutView extends RelativeLayout {

    public interface OnResizeListener {
        void onKeyboardShown(int delta);

        void onKeyboardHidden();
    }

    private OnResizeListener listener;

    public ResizeLayoutView(Context context) {
        super(context);
    }

    public ResizeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width changes such as rotation are no keyboard.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            listener.onKeyboardShown(oldh - h);
        } else if (h > oldh) {
            listener.onKeyboardHidden();
        }
    }
}
