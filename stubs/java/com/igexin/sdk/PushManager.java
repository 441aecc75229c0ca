/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no package registry serves.
 * It keeps a client id for this install and hands messages to the app's push receiver by the same
 * broadcast the SDK sends (extra "action" 10001 with payload, taskid and messageid; 10002 with
 * clientid). There is no push server: a caller, such as a test, delivers a message through
 * deliverMessage.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    /** The broadcast action the app's PushReceiver is registered for in the manifest. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;

    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    /** Registers this install: the client id is made once, kept, and broadcast to the receiver. */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
            clientId = prefs.getString("clientid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientid", clientId).apply();
            }
        }
        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString("clientid", clientId);
        send(context, extras);
    }

    /** Null until initialize has run. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** The receipt for a delivered message; accepted once registered and the ids are given. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }

    /** Delivers a pass-through message to the app as the SDK's broadcast does. */
    public void deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", GET_MSG_DATA);
        extras.putString("taskid", taskId);
        extras.putString("messageid", messageId);
        extras.putByteArray("payload", payload);
        send(context, extras);
    }

    private static void send(Context context, Bundle extras) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
