/*
 * Gives a top view a top padding equal to the status bar height, so content sits below the status
 * bar. The height is read by reflection from the platform's internal dimension resources, and 25dp
 * converted to pixels is used when that lookup throws.
 */
package com.zaltatro.iplay.wz.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 沉浸式状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 为顶部布局设置状态栏高度的上内边距，避免与状态栏重叠
     *
     * @param view    顶部的布局
     * @param context 上下文
     */
    public static void applyStatusBarPadding(View view, Context context) {
        // A null view is ignored, but from here on context must be non-null because
        // getStatusBarHeight dereferences it.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }
        int height = getStatusBarHeight(context);
        // Left, right and bottom padding are reset to 0, replacing whatever the layout gave the
        // view.
        view.setPadding(0, height, 0, 0);
    }


    /**
     * 获取状态栏高度，读取系统资源失败时按 25dp 计算
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is turned into a string and parsed back into the int resource id
            // that getDimensionPixelSize needs.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            // Example: at density 3.0, 25dp gives 75 pixels; the float result is truncated by the
            // cast.
            statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        }

        return statusBarHeight;
    }
}
