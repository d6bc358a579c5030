/*
 * Describes one discount option shown to a user: its calculation symbol and amount, activity type,
 * validity window, description and status, plus a checked flag and a separate display amount.
 * Value equality covers only the seven constructor fields, so detailId, isChecked and
 * calAmountDisplay can differ between equal objects. The constructor sets those seven fields;
 * detailId and the display amount are filled afterwards through setters.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;

public class DiscountSimple implements Serializable{
	private Integer detailId;
	public Integer getDetailId() {
		return detailId;
	}
	public void setDetailId(Integer detailId) {
		this.detailId = detailId;
	}


	/**
	 * Uses exact class comparison rather than instanceof, so a subclass instance never equals a
	 * DiscountSimple; each of the seven fields is compared null-safely, with two nulls counting as
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DiscountSimple that = (DiscountSimple) o;

		if (calSymbol != null ? !calSymbol.equals(that.calSymbol) : that.calSymbol != null) return false;
		if (calAmount != null ? !calAmount.equals(that.calAmount) : that.calAmount != null) return false;
		if (activityType != null ? !activityType.equals(that.activityType) : that.activityType != null)
			return false;
		if (validityBeginTime != null ? !validityBeginTime.equals(that.validityBeginTime) : that.validityBeginTime != null)
			return false;
		if (validityEndTime != null ? !validityEndTime.equals(that.validityEndTime) : that.validityEndTime != null)
			return false;
		if (activityInfo != null ? !activityInfo.equals(that.activityInfo) : that.activityInfo != null)
			return false;
		// The double negation returns true only when disStatus matches, both null counting as a
		// match.
		return !(disStatus != null ? !disStatus.equals(that.disStatus) : that.disStatus != null);

	}

	@Override
	public int hashCode() {
		// Combines the same seven fields equals compares, in the same order, each null counting as
		// 0, multiplying by 31 at each step; calSymbol 1 with all six other fields null gives 1 *
		// 31^6 = 887503681.
		int result = calSymbol != null ? calSymbol.hashCode() : 0;
		result = 31 * result + (calAmount != null ? calAmount.hashCode() : 0);
		result = 31 * result + (activityType != null ? activityType.hashCode() : 0);
		result = 31 * result + (validityBeginTime != null ? validityBeginTime.hashCode() : 0);
		result = 31 * result + (validityEndTime != null ? validityEndTime.hashCode() : 0);
		result = 31 * result + (activityInfo != null ? activityInfo.hashCode() : 0);
		result = 31 * result + (disStatus != null ? disStatus.hashCode() : 0);
		return result;
	}

	public static final int INTEGRALDETAILID=-9999;

	//计算符号
	private Integer calSymbol;
	//优惠金额
	private Double calAmount;
	//活动类型
	private Integer activityType;
	//有效开始时间
	private String validityBeginTime;
	//有效结束时间
	private String validityEndTime;
	//描述信息
	private String activityInfo;
	//优惠券状态
	private Integer disStatus;
	/**
	 * Left out of equals and hashCode, so toggling it does not change an object's place in a hash
	 * set.
	 */
	private boolean isChecked;

	public DiscountSimple(Integer calSymbol, Double calAmount, Integer activityType, String validityBeginTime, String validityEndTime, String activityInfo, Integer disStatus) {
		this.calSymbol = calSymbol;
		this.calAmount = calAmount;
		this.activityType = activityType;
		this.validityBeginTime = validityBeginTime;
		this.validityEndTime = validityEndTime;
		this.activityInfo = activityInfo;
		this.disStatus = disStatus;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Integer getCalSymbol() {
		return calSymbol;
	}

	public void setCalSymbol(Integer calSymbol) {
		this.calSymbol = calSymbol;
	}

	public Double getCalAmount() {
		return calAmount;
	}

	public void setCalAmount(Double calAmount) {
		this.calAmount = calAmount;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}

	public String getValidityBeginTime() {
		return validityBeginTime;
	}

	public void setValidityBeginTime(String validityBeginTime) {
		this.validityBeginTime = validityBeginTime;
	}

	public String getValidityEndTime() {
		return validityEndTime;
	}

	public void setValidityEndTime(String validityEndTime) {
		this.validityEndTime = validityEndTime;
	}

	public String getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(String activityInfo) {
		this.activityInfo = activityInfo;
	}

	public Integer getDisStatus() {
		return disStatus;
	}

	public void setDisStatus(Integer disStatus) {
		this.disStatus = disStatus;
	}

	/**
	 * A primitive double separate from calAmount, defaulting to 0.0, not set by the constructor
	 * and also left out of equals.
	 */
	private double calAmountDisplay;
	public double getCalAmountDisplay() {
		return calAmountDisplay;
	}
	public void setCalAmountDisplay(double calAmountDisplay) {
		this.calAmountDisplay = calAmountDisplay;
	}
}
