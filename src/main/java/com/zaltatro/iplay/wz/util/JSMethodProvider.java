/*
 * Exposes methods that JavaScript in a WebView calls through @JavascriptInterface: device and user
 * details, login, sharing, navigation, clipboard, video and toasts. Each method first checks
 * through the BridgeHost that the page's activity is still alive. If it is not, the method only
 * logs; otherwise it acts and returns a JSON string whose "status" is 1 or 0. Results that arrive
 * later, such as share outcomes, are pushed back by loading a "javascript:callback('json')" URL
 * into the WebView. `invokeLogin` leaves its callback name in a static field for other code to
 * use.
 */
package com.zaltatro.iplay.wz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.util2.UrlEncoder;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.share.ShareHelper;
import com.zaltatro.iplay.wz.share.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMethodProvider {

    /**
     * Static, so it holds the name given by the most recent invokeLogin across all instances;
     * nothing in this class reads it.
     */
    public static String pendingCallback;

    BridgeHost host;
    Activity activity;
    WebView webView;

    /**
     * The activity and WebView are captured once here; later changes in the host are not seen.
     */
    public JSMethodProvider(BridgeHost bridge) {
        activity = bridge.getActivity();
        webView = bridge.getWebView();
        host = bridge;
    }

    /**
     * True when there is no activity, it is finishing, or the host is missing or destroyed.
     */
    private boolean isActivityGone() {
        return (activity == null || activity.isFinishing() || host == null || host.isDestroyed());
    }

    /**
     * Returns null when the activity is gone, unlike the other getters, which return "". The
     * userid is 0 when logged out and time is in seconds. Any exception while filling the data
     * yields status 0 with an empty data string.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        String result = null;
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "getDeviceInfo()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "getDeviceInfo()");
            JSONObject json = new JSONObject();
            try {
                JSONObject obj = new JSONObject();
                obj.put("appid", GlobalServices.appInfo.getAppId());
                obj.put("userid", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getCurrentUser().getUserId() : 0L);
                obj.put("platform", 1);
                obj.put("channel", GlobalServices.appInfo.getChannel());
                obj.put("gameid", GlobalServices.appInfo.getGameId());
                obj.put("version", GlobalServices.appInfo.getVersionName());
                obj.put("versioncode", GlobalServices.appInfo.getVersionCode());
                obj.put("time", System.currentTimeMillis() / 1000);
                obj.put("spid", CommonUtils.getMncCode(activity));
                obj.put("sysversion", CommonUtils.getOsVersion());
                obj.put("resolution", GlobalServices.storage.getResolution());
                obj.put("model", UrlEncoder.encode(GlobalServices.storage.getModel()));
                obj.put("imei", GlobalServices.storage.getImei());
                obj.put("uuid", GlobalServices.storage.getUuid());
                obj.put("mac", GlobalServices.storage.getMac());
                json.put("status", 1);
                json.put("data", obj);
            } catch (Exception e) {
                try {
                    json.put("status", 0);
                    json.put("data", "");
                } catch (JSONException ee) {
                    ee.printStackTrace();
                }
            }
            // Removes every backslash, which undoes JSONObject's "\/" escaping of URLs but also
            // any other escape it added.
            result = json.toString().replace("\\", "");
        }
        return result;
    }


    @JavascriptInterface
    public String getNetType() {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "getNetType()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "getNetType()");
            JSONObject json = new JSONObject();
            try {
                json.put("status", 1);
                json.put("nettype", CommonUtils.getNetworkTypeCode(activity));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }


    /**
     * A logged-out user gives status 0 with empty data; the token is included for a logged-in
     * user.
     */
    @JavascriptInterface
    public String getUserInfo() {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "getUserInfo()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "getUserInfo()");
            JSONObject json = new JSONObject();
            try {
                boolean logined = UserManager.getInstance().isLoggedIn();
                if (logined) {
                    UserProfile user = UserManager.getInstance().getCurrentUser();
                    JSONObject obj = new JSONObject();
                    obj.put("userid", user.getUserId());
                    obj.put("username", user.getUserName());
                    obj.put("nickname", user.getNickName());
                    obj.put("headurl", user.getHeadUrl());
                    obj.put("sex", user.getSex());
                    obj.put("follow_num", user.getFollowNum());
                    obj.put("fans_num", user.getFansNum());
                    obj.put("token", user.getToken());
                    json.put("status", 1);
                    json.put("data", obj);
                } else {
                    json.put("status", 0);
                    json.put("data", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    /**
     * Status 1 only means the login flow was started; it is 0 if starting it throws.
     */
    @JavascriptInterface
    public String invokeLogin(String callBack) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "invokeLogin()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "invokeLogin()");
            pendingCallback = callBack;
            JSONObject json = new JSONObject();
            try {
                UserManager.getInstance().loginWithActivity(activity);
                json.put("status", 1);
            } catch (Exception e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    /**
     * Fields missing from the JSON become "" through optString. The result callback is registered
     * statically on ShareHelper, so the latest share call decides where results go. Status 1 means
     * the dialog was shown.
     */
    @JavascriptInterface
    public String share(String paramJson, final String callBack) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "share()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "share()");
            JSONObject json = new JSONObject();
            try {
                JSONObject obj = new JSONObject(paramJson);
                final ShareInfo info = new ShareInfo();
                info.setTitle(obj.optString("title"));
                info.setDesc(obj.optString("intro"));
                info.setLinkUrl(obj.optString("link"));
                info.setIconResUrl(obj.optString("image"));
                ShareHelper helper = new ShareHelper(activity);
                helper.showShareDialog(info);
                ShareHelper.setCallback(new ShareHelper.ShareResultCallback() {

                    @Override
                    public void onShareSuccess(int shareType) {
                        notifyShareResult(1, shareType, callBack);
                    }

                    @Override
                    public void onShareError(int shareType) {
                        notifyShareResult(-1, shareType, callBack);
                    }

                    @Override
                    public void onShareCancel(int shareType) {
                        notifyShareResult(0, shareType, callBack);
                    }
                });
                json.put("status", 1);
            } catch (JSONException e) {
                try {
                    json.put("status", 0);
                } catch (JSONException e1) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    /**
     * Maps shareType 3 or 4 to shareWayId 2, 1 or 2 to 1, and anything else to 0. Example: a
     * success with type 3 loads javascript:cb('{"status":1,"shareWayId":2}').
     */
    private void notifyShareResult(int result, int shareType, String callBack) {
        if (webView != null) {
            int shareWayId = 0;
            if (shareType == 4 || shareType == 3) {
                shareWayId = 2;
            } else if (shareType == 2 || shareType == 1) {
                shareWayId = 1;
            }
            JSONObject obj;
            try {
                obj = new JSONObject();
                obj.put("status", result);
                obj.put("shareWayId", shareWayId);
                String param = obj.toString().replace("\\", "");
                // The JSON is placed inside single quotes, so the callback receives it as a string
                // argument.
                webView.loadUrl("javascript:" + callBack + "('" + param
                        + "')");
                LogUtils.logDebug("JSMethodProvider", "shareCallBack()" + callBack + "--" + param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void goBack() {
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "goBack()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "goBack()");
            UiHandler.post(new Runnable() {

                @Override
                public void run() {
                    activity.finish();
                }
            });
        }

    }

    /**
     * Status 0 only on malformed JSON; an empty url is still passed to CommonWebActivity.
     */
    @JavascriptInterface
    public String openUrl(String param) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "openUrl()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "openUrl()-->" + param);
            JSONObject json = new JSONObject();
            try {
                JSONObject object = new JSONObject(param);
                String url = object.optString("url");
                String title = object.optString("title");
                CommonWebActivity.start(activity, url, title);
                json.put("status", 1);
            } catch (JSONException e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    /**
     * Uses android.text.ClipboardManager. Any exception, including a failed cast or clipboard
     * call, gives status 0.
     */
    @JavascriptInterface
    public String copyText(String param) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "copyText()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "copyText()--->" + param);
            JSONObject json = new JSONObject();
            try {
                String content = new JSONObject(param).optString("content");
                ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cManager.setText(content);
                json.put("status", 1);
            } catch (Exception e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }


    /**
     * page_type 1 opens GuestActivity with page_id, and 2 opens StrategyDetailActivity with
     * page_url and page_id. Any other type gives status 0.
     */
    @JavascriptInterface
    public String goPage(String param) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "goPage()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "goPage()--->" + param);
            JSONObject json = new JSONObject();
            try {
                JSONObject object = new JSONObject(param);
                int pageType = object.optInt("page_type");
                int pageId = object.optInt("page_id");
                String title = object.optString("page_title");
                String url = object.optString("page_url");
                //其它页面的来源
                int from = 0;
                // isNull is true for an absent key and for JSON null, so either keeps the source
                // at 0.
                if (!object.isNull("page_ext"))
                    from = object.optInt("page_ext");
                if (pageType == 1) {//直播室，跳转到主播房间页面
                    activity.startActivity(GuestActivity.buildIntent(activity, pageId, from));
                    json.put("status", 1);
                } else if (pageType == 2) {//跳转到攻略详情页面
                    StrategyDetailActivity.start(activity, url, pageId, from);
                    json.put("status", 1);
                } else {
                    json.put("status", 0);
                }
            } catch (JSONException e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    @JavascriptInterface
    public String openSystemVideo(String param) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "openSystemVideo()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "openSystemVideo()--->" + param);
            JSONObject json = new JSONObject();
            try {
                String url = new JSONObject(param).optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    // Starts the viewer as a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    json.put("status", 1);
                } else {
                    json.put("status", 0);
                }
            } catch (JSONException e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }

    /**
     * Supplies the activity, WebView and destroyed state that the bridge checks before every
     * action.
     */
    public interface BridgeHost {
        public Activity getActivity();

        public boolean isDestroyed();

        public WebView getWebView();
    }

    /**
     * Forwards the period and goods ids to ObserverManager whether or not the host is alive; the
     * liveness check only adds a log line.
     */
    @JavascriptInterface
    public void duobaoReceiveSuccess(int periodId, int goodsId) {
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "duobaoReceiveSuccess()--activity has destroyed");
        }
        ObserverManager.getInstance().notifyPeriodChanged(periodId, goodsId);
    }

    /**
     * An empty or missing content gives status 0 and no toast.
     */
    @JavascriptInterface
    public String showToast(String param) {
        String result = "";
        if (isActivityGone()) {
            LogUtils.logDebug("JSMethodProvider", "showToast()--activity has destroyed");
        } else {
            LogUtils.logDebug("JSMethodProvider", "showToast()--->" + param);
            JSONObject json = new JSONObject();
            try {
                String content = new JSONObject(param).optString("content");
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.show(content);
                    json.put("status", 1);
                } else {
                    json.put("status", 0);
                }
            } catch (JSONException e) {
                try {
                    json.put("status", 0);
                } catch (JSONException ee) {
                }
            }
            result = json.toString().replace("\\", "");
        }
        return result;
    }
}
