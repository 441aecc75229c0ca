/*
 * Stand-in for the SwiftPass SDK's WeChat cashier screen. No payment is made: it finishes at once
 * with resultCode "cancel", unless a test has called setNextResultPaid(true); then the order is
 * reported paid to the merchant's notify URL and the result is resultCode "success".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.PaymentProvider;

public class PayPluginActivity extends Activity {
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
        String result = "cancel";
        if (paid) {
            result = PaymentProvider.notifyPaid(null, getIntent().getStringExtra("out_trade_no")) ? "success" : "fail";
        }
        setResult(RESULT_OK, new Intent().putExtra("resultCode", result));
        finish();
    }
}
