/*
 * Connects the app to the push SDK: init starts the SDK, bindDevice and unbindDevice send this
 * device's client id and the user's token to the server, and handlePushMessage routes the payload
 * JSON that PushReceiver delivers. Routing uses the top-level "type": 0 shows a jump notification
 * and signals a notice or comment, 1 parses welfare data and signals observers, 2 shows a chat
 * notification. Notifications go through the NotificationHelper singleton and depend on the
 * receive-notification preference in AppPrefs; state signals go through ObserverManager.
 */
package com.zaltatro.iplay.wz.push;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.iplay.wz.cache.AppPrefs;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.account.BindState;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    public static void init(Context context) {
        // The application context is passed rather than the caller's, so the SDK does not hold on
        // to an activity.
        PushManager.getInstance().initialize(context.getApplicationContext());
    }

    public static void bindDevice() {
        // The client id is read at call time; if the SDK has none yet, the request is skipped and
        // only an error is logged, with no retry here.
        String cid = PushManager.getInstance().getClientid(AppManager.getInstance().getContext());
        String token = UserManager.getInstance().getToken();
        if (TextUtils.isEmpty(cid)){
            LogUtils.logError("cid cannot be null");
        }else{
            // The token is passed without checking, and both outcomes only produce log lines.
            WzApi.sendActionRequest(cid,token, BindState.BIND,new ResponseHandler() {
                @Override
                protected void onSuccessData(BaseResponse response) {
                    // The cast assumes this request's handler always receives a NoDataResponse.
                    onSuccess((NoDataResponse) response);
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    LogUtils.logError(errorMessage);
                }

                protected void onSuccess(NoDataResponse response) {
                    LogUtils.logDebug(response.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as bindDevice with BindState.UNBIND: same client id check and the same
     * logging-only handlers.
     */
    public static void unbindDevice() {
        String cid = PushManager.getInstance().getClientid(AppManager.getInstance().getContext());
        String token = UserManager.getInstance().getToken();
        if (TextUtils.isEmpty(cid)){
            LogUtils.logError("cid cannot be null");
        }else{
            WzApi.sendActionRequest(cid,token, BindState.UNBIND,new ResponseHandler() {
                @Override
                protected void onSuccessData(BaseResponse response) {
                    onSuccess((NoDataResponse) response);
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    LogUtils.logError(errorMessage);
                }

                protected void onSuccess(NoDataResponse response) {
                    LogUtils.logDebug(response.getMessage());
                }
            });
        }
    }

    public static void handlePushMessage(String msgJson) {
        try {
            JSONObject object = new JSONObject(msgJson);
            // optInt yields 0 when "type" is missing, so a payload without a type is handled as a
            // jump message.
            int type = object.optInt("type");
            switch (type) {
                /** 仅做跳转 */
                case 0:
                    handleJumpMessage(msgJson);
                    break;
                /** 福利领取 */
                case 1:
                    // optJSONObject gives null when "data" is missing or not an object, and that
                    // null is passed on to MessageInfo.parse.
                    handleWelfare(object.optJSONObject("data"));
                    break;
                /** 用户消息（聊天） */
                case 2:
                    showUserMessage(object.optJSONObject("data"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showUserMessage(JSONObject item) {
        // With the preference off, chat pushes are dropped entirely: unlike jump messages, no
        // observer is notified.
        if (AppPrefs.getPreferences().isReceiveMsgNotify()) {
            NotificationHelper.getInstance().showUserNotification(item);
        }
    }

    /**
     * notifyNoticeReceived fires even when the welfare data fails to parse.
     */
    private static void handleWelfare(JSONObject data) {
        MessageInfo messageInfo = MessageInfo.parse(data);
        // Welfare observers fire only when parsing produced a message.
        if (messageInfo != null) {
            ObserverManager.getInstance().notifyWelfareChanged(messageInfo);
        }
        ObserverManager.getInstance().notifyNoticeReceived();
    }

    /**
     * Only the notification depends on the user's setting; the state change below always fires.
     * jumptype 4 notifies a received comment, anything else a received notice, and malformed JSON
     * also a received notice.
     */
    private static void handleJumpMessage(String infoStr) {
        if (AppPrefs.getPreferences().isReceiveMsgNotify()) {
            try {
                JSONObject item;
                item = new JSONObject(infoStr);
                // The whole payload is handed over, and showNotification reads jumpinfo from it
                // itself.
                NotificationHelper.getInstance().showNotification(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject item = new JSONObject(infoStr);
            JSONObject jumpInfo = item.optJSONObject("jumpinfo");
            // optInt defaults to 0 here. Example: {"type":0,"jumpinfo":{"jumptype":4}} signals a
            // comment, while jumptype 0 or a missing jumpinfo signals a notice. Because
            // showNotification posts only for jumptype 0 or 5, a jumptype 4 push updates comment
            // state without any system notification.
            if (jumpInfo != null && jumpInfo.optInt("jumptype") == 4) {
                ObserverManager.getInstance().notifyCommentReceived();
            } else {
                ObserverManager.getInstance().notifyNoticeReceived();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ObserverManager.getInstance().notifyNoticeReceived();
        }
    }
}
