/*
 * Describes one waybill in a list of refund applications, and opens its cancel-transport detail
 * screen when clicked. All fields are read-only, and the only click this class handles is
 * CANCEL_TRANSPORT_DETAIL.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlelor.anjiilp.activity.CancelTransportDetailActivity;

import java.io.Serializable;

/**
 * 退款申请: one waybill of a refund application (personal/refund/applications).
 */
public class RefundApplyEntity extends BaseObject implements Serializable {

    private long refundApplyId;
    private String refundApplySeq;
    private String applyTime;
    private String waybillFinalPrice;
    private String brandId;
    private String brandName;
    private String carType;
    private String vin;
    // 待处理, 审核成功
    private String refundStatus;

    public long getRefundApplyId() {
        return refundApplyId;
    }

    public String getRefundApplySeq() {
        return refundApplySeq;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getWaybillFinalPrice() {
        return waybillFinalPrice;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCarType() {
        return carType;
    }

    public String getVin() {
        return vin;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    @Override
    public void dealWithClick(Context context, Bundle bundle) {

    }

    @Override
    public void dealWithClick(Context context, int what, Bundle bundle) {
        // Any other value of what falls through the switch, so nothing happens.
        switch (what) {
            case CANCEL_TRANSPORT_DETAIL:
                Intent i = new Intent(context, CancelTransportDetailActivity.class);
                // The entity itself goes to the next screen as the Serializable extra "object", so
                // every field must stay serializable; today they are long and String.
                i.putExtra("object", this);
                context.startActivity(i);
                break;
        }
    }
}
