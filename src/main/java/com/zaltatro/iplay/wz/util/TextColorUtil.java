/*
 * Sets a TextView's text color and tints its compound drawables with the same color. applyColor
 * does both, tinting each non-null drawable through an SRC_IN filter. setTextColorSecondary and
 * tintView just call applyColor, and every method does nothing for a null view.
 */
package com.zaltatro.iplay.wz.util;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 文字与图标着色：图标以 SRC_IN 颜色滤镜染成同一种颜色
 */
public class TextColorUtil {

    public static ColorFilter getColorFilter(int color) {
        // SRC_IN keeps the drawable's alpha and replaces its color, so icons keep their shape but
        // take on the given color.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setTextColor(int color, TextView textView) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * 次要文字：文字和它的图标同色
     */
    public static void setTextColorSecondary(int color, TextView textView) {
        applyColor(color, textView);
    }

    /**
     * 文字和四周的图标都染成 color
     */
    public static void applyColor(int color, TextView textView) {
        setTextColor(color, textView);
        tintCompoundDrawables(color, textView);
    }

    public static void tintCompoundDrawables(int color, TextView textView) {
        if (textView == null) {
            return;
        }
        // getCompoundDrawables returns left, top, right and bottom, with null for a side that has
        // no drawable, hence the check.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // mutate gives this drawable its own state, so the filter does not spread to other
                // views that share the same drawable resource.
                drawable.mutate().setColorFilter(getColorFilter(color));
            }
        }
    }

    /**
     * 旧名 DrawableTintUtil.tintView：文字和图标同色
     */
    public static void tintView(int color, TextView textView) {
        applyColor(color, textView);
    }
}
