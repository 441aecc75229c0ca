// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which no registry serves and
// whose sign-in service is not rebuilt here. It answers as the SDK does once the user has
// consented: login hands its listener a JSON object with openid and access_token, a share
// reports onComplete. Answers arrive later on the main thread, as the SDK's do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {

    private final String appId;
    private final Context context;
    private String accessToken;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    /**
     * The user of this device consents at once. The openid is fixed for this app and device; the
     * access token is new for each login.
     */
    public int login(Fragment fragment, String scope, final IUiListener listener) {
        final String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        final String openid = md5Hex(appId + ":" + Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID));
        answer(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                    result.put("openid", openid);
                    result.put("access_token", token);
                    result.put("expires_in", 7776000);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                accessToken = token;
                listener.onComplete(result);
            }
        });
        return 0;
    }

    /**
     * Answers are delivered directly to the listeners, so no activity result carries one.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private void answerShare(final IUiListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
