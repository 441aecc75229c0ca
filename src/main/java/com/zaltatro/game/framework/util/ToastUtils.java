/*
 * Shows custom-layout toasts from any thread: the show methods package text and an optional icon
 * into a Message posted to a main-looper Handler, which inflates the layout, fills it and displays
 * it. init must store a context first; show(int), showStringIds and the handler all depend on it.
 */
package com.zaltatro.game.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.game.framework.R;

public class ToastUtils {

    private static Context appContext;

    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (appContext == null) {
                // Thrown on the main thread when the message is handled, not in the caller that
                // posted it.
                throw new RuntimeException("需要先设置Context");
            }
            LayoutInflater inflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_toast_item, null);
            String text = (String) msg.obj;
            int icon = msg.arg1;
            ImageView imageView = (ImageView) layout.findViewById(R.id.toast_icon);
            // Only a positive resource id shows the icon; 0, as sent by show(String), hides it.
            if (icon > 0) {
                imageView.setImageResource(icon);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView textView = (TextView) layout.findViewById(R.id.toast_text);
            textView.setText(text);
            Toast toast = new Toast(appContext);
            toast.setView(layout);
            // what: 1 短时显示，2 长时显示
            switch (msg.what) {
                case 1:
                    toast.setDuration(Toast.LENGTH_SHORT);
                    break;
                // showWithIcon always sends 1, so no current caller reaches the long duration.
                case 2:
                    toast.setDuration(Toast.LENGTH_LONG);
                    break;
            }
            toast.show();
        }
    };

    public static void show(String text) {
        showWithIcon(0, text);
    }

    public static void show(int id) {
        show(appContext.getResources().getString(id));
    }

    public static void showStringIds(int... ids) {
        if (ids != null && ids.length > 0) {
            StringBuilder builder = new StringBuilder();
            // Strings are joined with no separator: resources "Hi" and "there" give "Hithere"; a
            // null or empty array shows nothing.
            for (int i : ids) {
                builder.append(getString(i));
            }
            show(builder.toString());
        }
    }

    public static void showWithIcon(int iconId, String text) {
        // Message.obtain takes a pooled message; the handler's looper releases it after
        // handleMessage.
        Message message = Message.obtain();
        message.obj = text;
        message.arg1 = iconId;
        message.what = 1;
        handler.sendMessage(message);
    }

    private static String getString(int resId) {
        return appContext.getResources().getString(resId);
    }

    public static void init(Context context) {
        appContext = context;
    }
}
