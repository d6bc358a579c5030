/*
 * Describes the identity of a user and feeds it to the PersonUIBean person getters. Each getter
 * prefers this class's own field and falls back to the PersonUIBean value when that field is null
 * or empty, unlike DriverBean, which falls back to "". It also carries user, delivery-user and
 * mission ids, a warehouse code and a user type string, and its action-id click handler puts the
 * bean into a Bundle under "object" before delegating.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 司机身份
 */

public class DriverIdentity extends PersonUIBean implements Serializable{

    /**
     * 司机
     */
    public final static String DRIVER = "500010001";

    /**
     * 仓管
     */
    public final static String WAREHOUSE = "500010002";

    private int userId;

    private int dlvUserId;

    private String warehouseCode;

    /**
     * A String, the same type as the DRIVER and WAREHOUSE constants, so comparisons with them need
     * equals rather than ==.
     */
    private String userType;

    private String driverIdCardPic;

    private String driverMobileNo;

    private String driverName;

    private String idNum;
    //任务主键Id
    private long missionId;
    private int subMissionId;// 子任务ID

    @Override
    public String getPersonName() {

	// An empty driverName returns whatever PersonUIBean.getPersonName gives, so the result is not
	// guaranteed to be non-empty.
	return !TextUtils.isEmpty(driverName) ? driverName : super
		.getPersonName();
    }

    @Override
    public String getPersonTel() {

	return !TextUtils.isEmpty(driverMobileNo) ? driverMobileNo : super
		.getPersonTel();
    }

    @Override
    public String getPersonIdNum() {

	return !TextUtils.isEmpty(idNum) ? idNum : super.getPersonIdNum();
    }

    @Override
    public String getPersonPortrait() {

	return !TextUtils.isEmpty(driverIdCardPic) ? driverIdCardPic : super
		.getPersonPortrait();
    }

    public int getUserId() {
	return userId;
    }

    public void setDriverIdCardPic(String driverIdCardPic) {
	this.driverIdCardPic = driverIdCardPic;
    }

    public void setDriverMobileNo(String driverMobileNo) {
	this.driverMobileNo = driverMobileNo;
    }

    public void setDriverName(String driverName) {
	this.driverName = driverName;
    }

    public void setIdNum(String idNum) {
	this.idNum = idNum;
    }

    public void setUserId(int userId) {
	this.userId = userId;
    }

    public int getDlvUserId() {
	return dlvUserId;
    }

    public void setDlvUserId(int dlvUserId) {
	this.dlvUserId = dlvUserId;
    }

    public String getWarehouseCode() {
	return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
	this.warehouseCode = warehouseCode;
    }

    public String getUserType() {
	return userType;
    }

    public void setUserType(String userType) {
	this.userType = userType;
    }

    /**
     * missionId is a long while subMissionId is an int, so one cannot be assigned to the other
     * without a cast.
     */
    public long getMissionId() {
        return missionId;
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public String getDriverIdCardPic() {
        return driverIdCardPic;
    }

    public String getDriverMobileNo() {
        return driverMobileNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getIdNum() {
        return idNum;
    }

    public int getSubMissionId() {
        return subMissionId;
    }

    public void setSubMissionId(int subMissionId) {
        this.subMissionId = subMissionId;
    }

    @Override
    public void dealWithClick(Context context, Bundle bundle) {
	super.dealWithClick(context, bundle);
    }

    @Override
    public void dealWithClick(Context context, int actionID, Bundle bundle) {

	// Same pattern as DriverBean: a new Bundle is made only when none is passed, otherwise the
	// caller's Bundle gains or replaces its "object" entry.
	if (bundle == null) {
	    bundle = new Bundle();
	}
	bundle.putSerializable("object", this);
	super.dealWithClick(context, actionID, bundle);
    }

}
