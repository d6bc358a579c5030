/*
 * Stand-in for the UnionPay mobile payment control's pay screen (com.unionpay.uppay.PayActivity), which no registry
 * serves. It reads the order the app hands over (JSON with merOrderId, amount in fen, channelCode) and answers at
 * once with RESULT_OK and the extra "pay_result": "fail" for an order it cannot take and, as no money can move
 * here, "fail" (unpaid) for any other order too, unless a test has set {@link #testPaymentsSucceed}.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PayActivity extends Activity {

    public static final String ORDER_INFO = "orderInfo";
    public static final String MODE = "mode";

    /** Set by tests alone: the bank then accepts well-formed orders as paid. */
    public static volatile boolean testPaymentsSucceed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", acceptable(getIntent().getStringExtra(ORDER_INFO)) && testPaymentsSucceed ? "success" : "fail");
        setResult(RESULT_OK, data);
        finish();
    }

    /** An order the bank can take: an order id, a positive amount and a bank channel. */
    static boolean acceptable(String orderInfo) {
        try {
            JSONObject order = new JSONObject(orderInfo);
            return !order.optString("merOrderId").isEmpty() && order.optInt("amount") > 0
                    && !order.optString("channelCode").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
