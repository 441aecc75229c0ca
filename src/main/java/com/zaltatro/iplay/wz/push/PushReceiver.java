/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra. Action 10001
 * carries pass-through data: receipt is reported back through sendFeedbackMessage, then the
 * payload bytes are turned into a string and handed to PushHelper.handlePushMessage. The other
 * handled actions only log: 10002 the client id, 10007 the online state, and 10009 a tag-setting
 * result whose numeric code is mapped to a message. Unlisted actions are ignored.
 */
package com.zaltatro.iplay.wz.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.zaltatro.game.framework.util.LogUtils;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.logDebug("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // getInt returns 0 when the extra is absent, which matches no case and falls to default.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");//消息Id，与taskId对应，均用来标识消息
                //发送消息到达第三方回执接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,
                        90001);
                LogUtils.logDebug("第三方回执接口调用" + (result ? "成功" : "失败"));
                // The feedback call comes before this check, so receipt is reported even when the
                // payload is null.
                if (payload != null) {
                    // new String(byte[]) uses the platform default charset, which on Android is
                    // UTF-8.
                    String data = new String(payload);
                    LogUtils.logDebug("GetuiSdkDemo", "receiver payload : " + data);
                    PushHelper.handlePushMessage(data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The client id is only logged; PushHelper.bindDevice reads it from PushManager
                // when it needs it.
                LogUtils.logDebug("clientid = " + cid);
                break;
            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                LogUtils.logDebug("GetuiSdkDemo", "online = " + online);
                LogUtils.logDebug("GetuiSdkDemo", "online = ");
                break;
            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");
                // Preset so that codes the switch does not list keep the unknown-error text.
                String text = "设置标签失败, 未知异常";
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                // The raw code and the resolved text are only logged; no state changes.
                LogUtils.logDebug("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                LogUtils.logDebug("GetuiSdkDemo", "settag result sn = " + text);
                break;
            default:
                break;
        }
    }
}
