/*
 * Stand-in for the SwiftPass SDK's entry point; a(Activity, request) is the obfuscated in-app pay
 * call. It opens the stand-in cashier PayPluginActivity for a result, which reaches the host
 * activity's onActivityResult with the extra "resultCode".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.a.b_2;

public class PayPlugin {
    public static final int REQUEST_CODE_PAY = 0x5350;

    public static void a(Activity activity, b_2 request) {
        Intent intent = new Intent(activity, PayPluginActivity.class);
        intent.putExtra("money", request.getMoney());
        intent.putExtra("token_id", request.getTokenId());
        intent.putExtra("out_trade_no", request.getOutTradeNo());
        intent.putExtra("trade_type", request.getTradeType());
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }
}
