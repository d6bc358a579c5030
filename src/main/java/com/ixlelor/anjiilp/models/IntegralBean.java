/*
 * Holds one points record from the points history and exposes it to the list UI through the
 * overridden display getters, which turn absent text into an empty string and give the amount a
 * sign. The remaining getters and setters store and return the raw fields unchanged.
 */
package com.ixlelor.anjiilp.models;

import android.text.TextUtils;

import java.io.Serializable;

public class IntegralBean extends UIShowElemnet implements Serializable {
    /**
     * These codes are kept as text, not numbers, and match the three states documented on
     * pointsStatus.
     */
    public static final String FROZEN = "1";
    public static final String OVERDUE = "2";
    public static final String NORMAL = "0";
    /**
     * 0 初始化：正常；1 冻结：已提交积分兑换请求，等待后台审核;2积分过期
     */
    private String pointsStatus;
    private String detailShowing;
    private String getTime;
    /**
     * Signed number of points for this record; getCount derives the displayed sign from it.
     */
    private int getAmount;
    private String getType;
    private String validTill;

    /**
     * UI 交互，显示使用----------------------------------
     */

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(detailShowing) ? "" : detailShowing;
    }

    @Override
    public String getTime() {
        return TextUtils.isEmpty(getTime) ? "" : getTime;
    }

    @Override
    public String getTime1() {
        // The row's second time slot shows the expiry value from validTill, not a second
        // acquisition time.
        return TextUtils.isEmpty(validTill) ? "" : validTill;
    }

    @Override
    public String getCount() {
        // Only positive amounts get an explicit plus: 5 gives "+5", -5 gives "-5" through
        // String.valueOf, and 0 gives "0".
        return getAmount > 0 ? "+" + String.valueOf(getAmount) : String.valueOf(getAmount);
    }

    /**
     * UI 交互，显示使用----------------------------------
     */
    public String getPointsStatus() {
        return pointsStatus;
    }

    public void setPointsStatus(String pointsStatus) {
        this.pointsStatus = pointsStatus;
    }

    public String getDetailShowing() {
        return detailShowing;
    }

    public void setDetailShowing(String detailShowing) {
        this.detailShowing = detailShowing;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public int getGetAmount() {
        return getAmount;
    }

    public void setGetAmount(int getAmount) {
        this.getAmount = getAmount;
    }

    public String getGetType() {
        return getType;
    }

    public void setGetType(String getType) {
        this.getType = getType;
    }

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }
}
