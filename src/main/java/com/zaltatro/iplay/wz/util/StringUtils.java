/*
 * Wraps TextUtils.isEmpty: both methods return true for null or zero-length text, and a string of
 * spaces counts as non-empty.
 */
package com.zaltatro.iplay.wz.util;

import android.text.TextUtils;

/**
 * 字符串判空
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }
}
