/*
 * A per-order extra-payment record with route, counts and amounts, plus a checked flag for
 * selection in lists. A click with the TOPAY code opens PayCenterActivity and passes this whole
 * record as a Serializable extra.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlelor.anjiilp.activity.PayCenterActivity;

import java.io.Serializable;

/**
 * 补差价: the extra money an order still owes (personal/difference/all).
 */
public class DifferenceEntity extends BaseObject implements Serializable {

    private int orderId;
    private String orderSeq;
    private String createTime;
    // 运单数
    private int waybillCnt;
    private String fromProvName;
    private String toProvName;
    // 待补差价（元）
    private String priceDifference;
    // 已支付（元）
    private String pricePayed;
    /**
     * Client-side selection state, changed through setChecked.
     */
    private boolean isChecked;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getWaybillCnt() {
        return waybillCnt;
    }

    public String getFromProvName() {
        return fromProvName;
    }

    public String getToProvName() {
        return toProvName;
    }

    public String getPriceDifference() {
        return priceDifference;
    }

    public String getPricePayed() {
        return pricePayed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Clicks that carry no code do nothing.
     */
    @Override
    public void dealWithClick(Context context, Bundle bundle) {

    }

    @Override
    public void dealWithClick(Context context, int what, Bundle bundle) {
        // Only TOPAY is handled, and any other code leaves the click without effect; the record
        // goes under the key DifferenceEntityObject.
        switch (what) {
            case TOPAY:
                Intent i = new Intent(context, PayCenterActivity.class);
                i.putExtra("DifferenceEntityObject", this);
                context.startActivity(i);
                break;
        }
    }
}
