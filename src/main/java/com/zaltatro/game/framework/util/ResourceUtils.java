/*
 * Static helpers for converting dp to pixels, reading a raw resource into a string, and taking the
 * last path segment of a file path; failures return a fallback value instead of throwing.
 */
package com.zaltatro.game.framework.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.game.framework.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 资源读取
 */
public class ResourceUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param dpValue dp
     * @return px (像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            // Without a context the dp value is returned truncated, unscaled.
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: density 1.5 and 3 dp give 4.5 + 0.5 = 5
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String readCities(Context context) {
        return readRawResource(context, R.raw.cities, "UTF-8");
    }

    public static String readRawResource(Context context, int resId, String encoding) {
        String rawStr = "";
        InputStream instream = null;
        try {
            // If the resource cannot be opened the exception is swallowed and "" is returned.
            instream = context.getResources().openRawResource(resId);
        } catch (Exception e) {

        }
        if (instream != null) {

            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream(1024);
            try {
                int value;
                while (-1 != (value = instream.read())) {
                    byteOutStream.write(value);
                }
                // Decoding happens only after the whole stream is read, so an IOException or
                // unknown encoding leaves the result as "".
                rawStr = byteOutStream.toString(encoding);

            } catch (UnsupportedEncodingException e) {

            } catch (IOException e) {

            } finally {
                try {
                    instream.close();
                } catch (IOException e) {

                }
            }
        }
        return rawStr;
    }

    public static String getFileName(String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(path)
                && path.lastIndexOf("/") != -1) {
            // Text after the last slash: "dir/a.apk" gives "a.apk", "dir/" gives "", and a path
            // with no slash gives "".
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        return fileName;
    }
}
