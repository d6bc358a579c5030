/*
 * Stand-in for PayTask of the Alipay SDK (a billing service). There is no Alipay app or account
 * here, so a payment is never made: pay() answers, in Alipay's result format, resultStatus 4000
 * (payment failed), or 6001 when the order text is empty. Only test code may set
 * testPaymentsSucceed to make the answer 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by tests only: payments answer success. */
    public static volatile boolean testPaymentsSucceed = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        if (testPaymentsSucceed) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
