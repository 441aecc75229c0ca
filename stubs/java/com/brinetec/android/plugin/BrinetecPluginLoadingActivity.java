/*
 * Stand-in for the UnionPay plugin's loading screen. It answers with the broadcast named in the
 * extra "Broadcast", carrying "upPay.Rsp" JSON. No payment is made: the answer is respCode 0000
 * with Status 01 (unpaid), unless a test has called setNextResultPaid(true); then the order
 * (out_trade_no in "upPay.Req") is reported paid to the merchant's notify URL and Status is 02.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.PaymentProvider;

public class BrinetecPluginLoadingActivity extends Activity {
    private static volatile boolean nextResultPaid;

    /** For tests only: the next payment answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = nextResultPaid;
        nextResultPaid = false;
        JSONObject rsp = new JSONObject();
        try {
            String status = "01";
            if (paid) {
                JSONObject req = new JSONObject(getIntent().getStringExtra("upPay.Req"));
                if (PaymentProvider.notifyPaid(req.optString("notify_url"), req.optString("out_trade_no"))) {
                    status = "02";
                } else {
                    rsp.put("respCode", "9999").put("respDesc", "支付失败");
                }
            }
            if (!rsp.has("respCode")) {
                rsp.put("respCode", "0000").put("respDesc", "").put("Status", status);
            }
        } catch (JSONException e) {
            try {
                rsp.put("respCode", "9999").put("respDesc", "订单数据有误");
            } catch (JSONException ignored) {
            }
        }
        String action = getIntent().getStringExtra("Broadcast");
        if (action != null) {
            sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("upPay.Rsp", rsp.toString()));
        }
        finish();
    }
}
