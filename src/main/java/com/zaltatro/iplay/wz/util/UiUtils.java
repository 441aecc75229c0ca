/*
 * Static helpers for UI code that share no state and can be called in any order. They set TextView
 * text while tolerating nulls, colour and concatenate char sequences, join string resources
 * through the app context, and pick a gender icon. They also format timestamps and durations. Two
 * reflection-based platform adjustments act only on API 17 (turning off an enabled accessibility
 * manager) and API 16 (turning WebView JavaScript on or off depending on whether a URL parses).
 */
package com.zaltatro.iplay.wz.util;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.common.AppManager;

import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ui 工具类
 */
public class UiUtils {


    /**
     * 设置TextView的文字
     *
     * @param tv        view
     * @param stringRes 字符串资源id
     */
    public static void setTextFromResource(View tv, int stringRes) {
        if (tv == null) {
            return;
        }
        // Views that are not TextViews are ignored without error.
        if (tv instanceof TextView) {
            ((TextView) tv).setText(stringRes);
        }
    }

    public static void setTextString(View tv, String text) {
        // Unlike setTextFromResource, a null text leaves the current text untouched instead of
        // being applied.
        if (tv == null || text == null) {
            return;
        }
        if (tv instanceof TextView) {
            ((TextView) tv).setText(text);
        }
    }

    public static void setTextCharSequence(View tv, CharSequence text) {
        if (tv == null || text == null) {
            return;
        }
        if (tv instanceof TextView) {
            ((TextView) tv).setText(text);
        }
    }

    /**
     * 设置字符的颜色
     *
     * @param res          颜色值
     * @param charSequence 要着色的字符
     * @return 着色后的字符，charSequence 为 null 时返回 null
     */
    public static CharSequence colorText(int res, CharSequence charSequence) {
        SpannableString string = null;
        if (charSequence != null) {
            string = new SpannableString(charSequence);
            // The span covers the whole text, from 0 to length. EXCLUSIVE_EXCLUSIVE means
            // characters later inserted at either edge are not coloured. res is used directly as
            // an ARGB colour value, not a resource id.
            string.setSpan(new ForegroundColorSpan(res), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }

    /**
     * 将字符数组拼接成单个字符串，跳过其中的 null
     *
     * @param texts 拼接字符数组
     * @return 拼接后的字符串，数组为空时返回 null
     */
    public static SpannableStringBuilder concatText(CharSequence... texts) {
        SpannableStringBuilder builder = null;
        // A null array and a zero-length array both return null, while an array holding only nulls
        // returns an empty builder.
        if (texts != null && texts.length > 0) {
            builder = new SpannableStringBuilder();
        } else {
            return null;
        }
        for (CharSequence text : texts) {
            if (text != null) {
                builder.append(text);
            }
        }
        return builder;
    }

    /**
     * 拼接资源字符
     *
     * @param strRes 字符串资源id
     * @return 拼接好的字符串
     */
    public static String concatStringResources(int... strRes) {
        if (strRes != null && strRes.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strRes.length; i++) {
                // Each id is resolved through the application context held by AppManager, so no
                // caller context is needed. Example: ids resolving to "a" and "b" give "ab". An
                // unknown id makes getString throw.
                builder.append(AppManager.getInstance().getContext().getString(strRes[i]));
            }
            return builder.toString();
        }
        return null;
    }


    /**
     * 性别图标
     *
     * @param sex 性别，1 为男
     * @return 图标资源id
     */
    public static int getGenderIcon(int sex){
        // Any value other than 1, including 0 or unknown codes, maps to the female icon.
        return sex == 1 ? R.drawable.img_gender_icon_male  : R.drawable.img_gender_icon_female;
    }


    /**
     * 按指定格式格式化时间
     *
     * @param time 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String formatTime(String dateFormat, long time){
       // A new SimpleDateFormat is built on each call with the default locale and time zone; an
       // invalid pattern throws IllegalArgumentException.
       return new SimpleDateFormat(dateFormat).format(new Date(time));
    }

    /**
     * 毫秒时长转化为时间格式(几分几秒百分秒)
     *
     * @param time 毫秒时长
     * @return xx:xx:xx
     */
    public static String formatDuration(long time) {
        StringBuilder builder = new StringBuilder();
        // Negative durations are clamped to zero, which prints "00:00:00".
        time = Math.max(time, 0);
        long MS_PER_MIN = 60 * 1000L;
        long MS_PER_SEC = 1000L;
        long MS_PER_HUNDREDTH = 10L;
        // Example: 125678 ms gives 2 minutes, 5 seconds and 67 hundredths, printed as "02:05:67";
        // 50 ms gives "00:00:05". 100 minutes or more keeps only the first two digits.
        long minutes = time / MS_PER_MIN;//分
        long seconds = (time % MS_PER_MIN) / MS_PER_SEC;//秒
        // The remainder by minute and then by second leaves only the milliseconds below one
        // second. Integer division by 10 truncates, so 999 ms gives 99.
        long hundredths = ((time % MS_PER_MIN) % MS_PER_SEC) / MS_PER_HUNDREDTH;//百分秒
        appendTwoDigits(minutes, builder);
        builder.append(":");
        appendTwoDigits(seconds, builder);
        builder.append(":");
        appendTwoDigits(hundredths, builder);
        return builder.toString();
    }


    // 只保留两位：不足两位补 0，超过两位取前两位
    private static void appendTwoDigits(long number, StringBuilder builder){
        if (number < 10) {
            builder.append("0" + number);
        } else if (number < 100) {
            builder.append(number);
        } else {
            // With three or more digits the leading two are kept, so 125 minutes prints as "12".
            builder.append(String.valueOf(number).substring(0,2));
        }
    }

    /**
     * 格式化日期时间
     *
     * @param time 毫秒时间戳
     * @return yyyy-MM-dd  HH:mm:ss 格式的时间
     */
    public static String formatDateTime(long time) {
        // The pattern has two spaces between the date and the time.
        return formatTime("yyyy-MM-dd  HH:mm:ss", time);
    }


    /**
     * 在 API 17 上通过反射关闭已启用的 AccessibilityManager 的状态
     **/
    public static void disableAccessibilityState(Context context) {
        if (context != null) {
            context = context.getApplicationContext();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // Only an enabled manager is changed. The non-public setState is reached
                    // through getDeclaredMethod and setAccessible, and any Exception or Error
                    // raised here is caught and ignored, so the caller never sees a failure.
                    if (am.isEnabled()) {
                        Method setState = am.getClass().getDeclaredMethod("setState", int.class);
                        setState.setAccessible(true);
                        setState.invoke(am, 0);
                    }
                } catch (Exception ex) {

                } catch (Error ex1) {

                }
            }
        }
    }

    /**
     * 仅在 API 16 上：URL 能被 URLEncodedUtils 解析时启用 JavaScript，否则禁用
     **/
    public static void enableJavaScript(WebView webView, String url) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                // The parse result is discarded, so the call only acts as a check. A null or
                // malformed url or a missing class lands in the catch and turns JavaScript off. On
                // API levels other than 16 the settings are not touched.
                Class<?> cls = Class.forName("org.apache.http.client.utils.URLEncodedUtils");
                Method method = cls.getMethod("parse", URI.class, String.class);
                method.invoke(null, new URI(url), null);
                webView.getSettings().setJavaScriptEnabled(true);
            }
        } catch (Exception e) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }
}
