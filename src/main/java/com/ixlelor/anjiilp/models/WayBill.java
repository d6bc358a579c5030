/*
 * Carries one vehicle waybill between Android components as a Parcelable: brand and car type,
 * vehicle identifiers, prices, dispatch and planned times, and refund or cancellation state. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order for a
 * round trip to work. Some getters turn null or empty strings into "", and the rest return raw
 * values, so callers must know which kind they are using.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WayBill implements Parcelable{

    /**
     * Named values 1 and 0. The class itself never compares refundFlag against them, so it keeps
     * whatever int it is given.
     */
    public static final int REFUNDFLAGOK = 1;
    public static final int REFUNDFLAGNO = 0;

    private int lookLike;
    private String brandId;
    private String brandName;
    private String carTypeId;
    private String carType;
    private int carNum;
    private int wayBillId;

    /**types实体类常量，标示是运单还是支线任务*/
    public static final int DRIVER = 1;
    /**
     * Int forms of the type tags. WareHouse holds the same values as the strings "1" and "2".
     */
    public static final int WAREHOUSE = 2;

    //以下是运单属性
    private String vin;
    private String waybillFinalPrice;//最终价格
    private String waybillOriginalPrice;//原始价格
    private String updateTime;//非必需属性
    private String dispatchPlace;//运单发车地点
    private String dispatchTime;//非必需属性，运单发车时间
    private int subTaskId;//订单ID和运单ID关联
    private long subMissionId;
    private long taskId;
    private long dlvUserId;

    private String planningLeavingTime;
    private String planningArrivingTime;

    private boolean checkCancelTransport = false;//取消在途货源状态
    private boolean checkRefund;//激活退款开关
    private int refundFlag;//能否退款
    private int driverType;//是否是插队货源标示
    private String refundStatus;//待处理,审核成功

    public WayBill() {
    }

    /**
     * Sets only the five brand and car-type fields. Every other field keeps its Java default: 0,
     * null or false.
     */
    public WayBill(int lookLike, String brandId, String brandName, String carTypeId, String carType) {
        this.lookLike = lookLike;
        this.brandId = brandId;
        this.brandName = brandName;
        this.carTypeId = carTypeId;
        this.carType = carType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the object.
     */
    protected WayBill(Parcel in) {
        lookLike = in.readInt();
        brandId = in.readString();
        brandName = in.readString();
        carTypeId = in.readString();
        carType = in.readString();
        carNum = in.readInt();
        wayBillId = in.readInt();
        vin = in.readString();
        waybillFinalPrice = in.readString();
        waybillOriginalPrice = in.readString();
        updateTime = in.readString();
        dispatchPlace = in.readString();
        dispatchTime = in.readString();
        subTaskId = in.readInt();
        subMissionId = in.readLong();
        taskId = in.readLong();
        dlvUserId = in.readLong();
        planningLeavingTime = in.readString();
        planningArrivingTime = in.readString();
        // Booleans travel as single bytes. Any nonzero byte reads back as true, and writeToParcel
        // only ever writes 1 or 0.
        checkCancelTransport = in.readByte() != 0;
        checkRefund = in.readByte() != 0;
        refundFlag = in.readInt();
        driverType = in.readInt();
        refundStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lookLike);
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(carTypeId);
        dest.writeString(carType);
        dest.writeInt(carNum);
        dest.writeInt(wayBillId);
        dest.writeString(vin);
        dest.writeString(waybillFinalPrice);
        dest.writeString(waybillOriginalPrice);
        dest.writeString(updateTime);
        dest.writeString(dispatchPlace);
        dest.writeString(dispatchTime);
        dest.writeInt(subTaskId);
        dest.writeLong(subMissionId);
        dest.writeLong(taskId);
        dest.writeLong(dlvUserId);
        dest.writeString(planningLeavingTime);
        dest.writeString(planningArrivingTime);
        dest.writeByte((byte) (checkCancelTransport ? 1 : 0));
        dest.writeByte((byte) (checkRefund ? 1 : 0));
        dest.writeInt(refundFlag);
        dest.writeInt(driverType);
        dest.writeString(refundStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator to rebuild a WayBill from a Parcel and to allocate typed arrays.
     * newArray returns null-filled slots of the requested size.
     */
    public static final Creator<WayBill> CREATOR = new Creator<WayBill>() {
        @Override
        public WayBill createFromParcel(Parcel in) {
            return new WayBill(in);
        }

        @Override
        public WayBill[] newArray(int size) {
            return new WayBill[size];
        }
    };

    public int getLookLike() {
        return lookLike;
    }

    public void setLookLike(int lookLike) {
        this.lookLike = lookLike;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public int getWayBillId() {
        return wayBillId;
    }

    public void setWayBillId(int wayBillId) {
        this.wayBillId = wayBillId;
    }


    public int getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(int subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getVin() {
        // Returns "" instead of null for a missing or empty vin. By contrast,
        // getWaybillFinalPrice, getDispatchPlace and the other plain getters can return null.
        return TextUtils.isEmpty(vin) ? "" : vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getWaybillFinalPrice() {
        // Unlike getWaybillOriginalPrice, this getter does not normalise, so a missing final price
        // comes back as null.
        return waybillFinalPrice;
    }

    public void setWaybillFinalPrice(String waybillFinalPrice) {
        this.waybillFinalPrice = waybillFinalPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDispatchPlace() {
        return dispatchPlace;
    }

    public void setDispatchPlace(String dispatchPlace) {
        this.dispatchPlace = dispatchPlace;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public long getSubMissionId() {
        return subMissionId;
    }

    public void setSubMissionId(long subMissionId) {
        this.subMissionId = subMissionId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getDlvUserId() {
        return dlvUserId;
    }

    public void setDlvUserId(long dlvUserId) {
        this.dlvUserId = dlvUserId;
    }

    public String getPlanningLeavingTime() {
        // This getter and getPlanningArrivingTime both map null or empty to "". For example, a
        // time never set reads back as "", not null.
        return TextUtils.isEmpty(planningLeavingTime) ? "" : planningLeavingTime;
    }

    public void setPlanningLeavingTime(String planningLeavingTime) {
        this.planningLeavingTime = planningLeavingTime;
    }

    public String getPlanningArrivingTime() {
        return TextUtils.isEmpty(planningArrivingTime) ? "" : planningArrivingTime;
    }

    public void setPlanningArrivingTime(String planningArrivingTime) {
        this.planningArrivingTime = planningArrivingTime;
    }

    public boolean isCheckRefund() {
        return checkRefund;
    }

    public void setCheckRefund(boolean checkRefund) {
        this.checkRefund = checkRefund;
    }

    public int getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(int refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getWaybillOriginalPrice() {
        return TextUtils.isEmpty(waybillOriginalPrice) ? "" : waybillOriginalPrice;
    }

    public void setWaybillOriginalPrice(String waybillOriginalPrice) {
        this.waybillOriginalPrice = waybillOriginalPrice;
    }

    public int getDriverType() {
        return driverType;
    }

    public void setDriverType(int driverType) {
        this.driverType = driverType;
    }

    public boolean isCheckCancelTransport() {
        return checkCancelTransport;
    }

    public void setCheckCancelTransport(boolean checkCancelTransport) {
        this.checkCancelTransport = checkCancelTransport;
    }

    public String getRefundStatus() {
        // Maps a missing status to "" so that string comparisons on the result don't fail on null.
        return TextUtils.isEmpty(refundStatus) ? "" : refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }
}
