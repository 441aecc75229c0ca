/*
 * Stand-in for the Alipay SDK's pay task (the caller names it by its obfuscated name b_2; a(String,
 * boolean) is the blocking pay call). No payment is made: it answers as a user who leaves the
 * cashier (resultStatus 6001), unless a test has called setNextResultPaid(true) for the next call;
 * then the order is reported paid to the merchant's notify URL and the answer is resultStatus 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import standin.PaymentProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_2 {
    private static volatile boolean nextResultPaid;

    /** For tests only: the next pay call answers paid. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    public b_2(Activity activity) {
    }

    /** Blocking; the order info is the merchant's form: key="value" pairs joined by '&'. */
    public String a(String orderInfo, boolean showLoading) {
        boolean paid = nextResultPaid;
        nextResultPaid = false;
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        if (!PaymentProvider.notifyPaid(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"))) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"?([^\"&]*)").matcher(orderInfo == null ? "" : orderInfo);
        return m.find() ? m.group(1) : null;
    }
}
