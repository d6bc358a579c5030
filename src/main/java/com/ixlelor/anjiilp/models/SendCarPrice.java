/*
 * Holds one price quote for sending a car: totals before and after discount, the charges for each
 * city, parking and insurance, coupon and red-packet counts, usable points with the amounts they
 * take off, and two 0/1 flags for pickup and delivery at the door. Besides plain getters and
 * setters it implements Parcelable, so an instance can travel between Android components in an
 * Intent or Bundle. writeToParcel flattens the fields, and the Parcel constructor, reached through
 * CREATOR, reads them back. Three getters return fixed values instead of fields.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 发车价格model
 */

public class SendCarPrice implements Parcelable {
    /**
     * All prices are whole ints. The field comments give yuan as the unit for the points amounts,
     * and no rounding or unit conversion happens in this class.
     */
    private int beforeDiscountPrice;// 折扣前总价
    private int parkingPrice;// 停车费
    private int finallyPrice;// 优惠后最终价格
    private int fromCityPrice;// 始发城市付费
    private int toCityPrice;// 目的城市付费
    private int totalPrice;// 运费

    /**
     * Starts at 1.0f rather than the float default 0, so an instance made with the no-argument
     * constructor carries a factor of one until setDiscountRate runs; the Parcel constructor
     * overwrites it with whatever value was written.
     */
    private float discountRate = 1.0f;// 活动折扣系数

    private int couponCount;// 优惠卷数量
    private int briberyMoneyCount;// 红包数量

    /**
     * Created empty, so a new instance returns a list rather than null; the getter hands out this
     * same list, so a caller's changes alter this object, and the setter stores whatever reference
     * it gets, null included.
     */
    private ArrayList<DiscountSimple> luckQueryDTOList = new ArrayList<>();// 可用抵用券

    /**
     * Both flags use 0 for not allowed and 1 for allowed, and the int default 0 means a new
     * instance allows neither until they are set.
     */
    private int isAppClientReceiveCarTypeEnable;// 是否允许上门取车  0为不允许，1为允许
    private int isAppClientSendCarTypeEnable;// 是否允许上门送车  0为不允许，1为允许

    private int integralAmount;// 可使用的积分数目
    private int integralPrice;// 因使用积分优惠的价格,单位元

    private int fromCityIntegralAmount;// 发车人所在城市可使用的积分数目
    private int toCityIntegralAmount;// 目的人所在城市可使用的积分数目
    private int fromCityIntegralPrice;// 因发车所在城市可使用的积分金额，单位元
    private int toCityIntegralPrice;// 因收车所在城市可使用的积分金额，单位元

    private int totalInsurancePrice;// 保险费

    public SendCarPrice() {

    }

    /**
     * Reads the values in exactly the order writeToParcel writes them, with readFloat in the same
     * slot as writeFloat. Parcel values carry no names, so dropping parkingPrice here alone would
     * load the parking fee into finallyPrice and shift every later field.
     */
    protected SendCarPrice(Parcel in) {
        beforeDiscountPrice = in.readInt();
        parkingPrice = in.readInt();
        finallyPrice = in.readInt();
        fromCityPrice = in.readInt();
        toCityPrice = in.readInt();
        totalPrice = in.readInt();
        discountRate = in.readFloat();
        couponCount = in.readInt();
        briberyMoneyCount = in.readInt();
        isAppClientReceiveCarTypeEnable = in.readInt();
        isAppClientSendCarTypeEnable = in.readInt();
        integralAmount = in.readInt();
        integralPrice = in.readInt();
        fromCityIntegralAmount = in.readInt();
        toCityIntegralAmount = in.readInt();
        fromCityIntegralPrice = in.readInt();
        toCityIntegralPrice = in.readInt();
        totalInsurancePrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beforeDiscountPrice);
        dest.writeInt(parkingPrice);
        dest.writeInt(finallyPrice);
        dest.writeInt(fromCityPrice);
        dest.writeInt(toCityPrice);
        dest.writeInt(totalPrice);
        dest.writeFloat(discountRate);
        dest.writeInt(couponCount);
        dest.writeInt(briberyMoneyCount);
        dest.writeInt(isAppClientReceiveCarTypeEnable);
        dest.writeInt(isAppClientSendCarTypeEnable);
        dest.writeInt(integralAmount);
        dest.writeInt(integralPrice);
        dest.writeInt(fromCityIntegralAmount);
        dest.writeInt(toCityIntegralAmount);
        dest.writeInt(fromCityIntegralPrice);
        dest.writeInt(toCityIntegralPrice);
        dest.writeInt(totalInsurancePrice);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public int getBeforeDiscountPrice() {
        return beforeDiscountPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setBeforeDiscountPrice(int beforeDiscountPrice) {
        this.beforeDiscountPrice = beforeDiscountPrice;
    }

    public int getParkingPrice() {
        return parkingPrice;
    }

    public void setParkingPrice(int parkingPrice) {
        this.parkingPrice = parkingPrice;
    }

    public int getFinallyPrice() {
        return finallyPrice;
    }

    public void setFinallyPrice(int finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public int getFromCityPrice() {
        return fromCityPrice;
    }

    public void setFromCityPrice(int fromCityPrice) {
        this.fromCityPrice = fromCityPrice;
    }

    public int getToCityPrice() {
        return toCityPrice;
    }

    public void setToCityPrice(int toCityPrice) {
        this.toCityPrice = toCityPrice;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getBriberyMoneyCount() {
        return briberyMoneyCount;
    }

    public void setBriberyMoneyCount(int briberyMoneyCount) {
        this.briberyMoneyCount = briberyMoneyCount;
    }

    public ArrayList<DiscountSimple> getLuckQueryDTOList() {
        return luckQueryDTOList;
    }

    public void setLuckQueryDTOList(ArrayList<DiscountSimple> luckQueryDTOList) {
        this.luckQueryDTOList = luckQueryDTOList;
    }

    public int getIsAppClientReceiveCarTypeEnable() {
        return isAppClientReceiveCarTypeEnable;
    }

    public void setIsAppClientReceiveCarTypeEnable(int isAppClientReceiveCarTypeEnable) {
        this.isAppClientReceiveCarTypeEnable = isAppClientReceiveCarTypeEnable;
    }

    public int getIsAppClientSendCarTypeEnable() {
        return isAppClientSendCarTypeEnable;
    }

    public void setIsAppClientSendCarTypeEnable(int isAppClientSendCarTypeEnable) {
        this.isAppClientSendCarTypeEnable = isAppClientSendCarTypeEnable;
    }

    public int getIntegralAmount() {
        return integralAmount;
    }

    public void setIntegralAmount(int integralAmount) {
        this.integralAmount = integralAmount;
    }

    public int getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(int integralPrice) {
        this.integralPrice = integralPrice;
    }

    public int getFromCityIntegralAmount() {
        return fromCityIntegralAmount;
    }

    public void setFromCityIntegralAmount(int fromCityIntegralAmount) {
        this.fromCityIntegralAmount = fromCityIntegralAmount;
    }

    public int getToCityIntegralAmount() {
        return toCityIntegralAmount;
    }

    public void setToCityIntegralAmount(int toCityIntegralAmount) {
        this.toCityIntegralAmount = toCityIntegralAmount;
    }

    public int getFromCityIntegralPrice() {
        return fromCityIntegralPrice;
    }

    public void setFromCityIntegralPrice(int fromCityIntegralPrice) {
        this.fromCityIntegralPrice = fromCityIntegralPrice;
    }

    public int getToCityIntegralPrice() {
        return toCityIntegralPrice;
    }

    public void setToCityIntegralPrice(int toCityIntegralPrice) {
        this.toCityIntegralPrice = toCityIntegralPrice;
    }

    /**
     * This and the next two getters return constants and read no field, so the value is the same
     * for every instance and is never set or parceled.
     */
    public int getTotalIntegral(){
        return 5000;
    }

    public float getIntegralRate(){
        return 0.1f;
    }

    public int getMaxAmount(){
        return 200;
    }

    public int getTotalInsurancePrice() {
        return totalInsurancePrice;
    }

    public void setTotalInsurancePrice(int totalInsurancePrice) {
        this.totalInsurancePrice = totalInsurancePrice;
    }

    @Override
    public String toString() {
        // Prints only beforeDiscountPrice and parkingPrice, so logs built from it show none of the
        // other prices or counts.
        return "SendCarPrice{" +
                "beforeDiscountPrice=" + beforeDiscountPrice +
                ", parkingPrice=" + parkingPrice +
                '}';
    }

    /**
     * Android looks up this public static field named CREATOR when it unparcels; createFromParcel
     * passes the Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<SendCarPrice> CREATOR = new Creator<SendCarPrice>() {
        @Override
        public SendCarPrice createFromParcel(Parcel in) {
            return new SendCarPrice(in);
        }

        @Override
        public SendCarPrice[] newArray(int size) {
            return new SendCarPrice[size];
        }
    };
}
