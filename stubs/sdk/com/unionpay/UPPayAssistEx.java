/*
 * Stand-in for the UnionPay mobile payment control (com.unionpay.UPPayAssistEx), which no registry serves.
 * startPay opens the control's pay screen for a result, as the control does (request code 10); the screen answers
 * in the "pay_result" extra. This build can move no money: the screen answers "fail" (unpaid) unless a test has
 * switched it to paid (com.unionpay.uppay.PayActivity.testPaymentsSucceed).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** The request code the pay screen's result comes back under. */
    public static final int REQUEST_CODE = 10;

    /**
     * Opens the pay screen for the order; returns 0 when it was opened, -1 when the context cannot take a result.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.ORDER_INFO, orderInfo);
        intent.putExtra(PayActivity.MODE, mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
