/*
 * Presents a driver as a PersonUIBean: the person getters return the driver's name, phone, id card
 * and picture URL, each with null or empty turned into "". A driver id is kept in dlvUserId
 * alongside the service type, task id and two evaluation ids. The action-id click handler makes
 * sure a Bundle exists, stores the bean in it under "object" and hands it to PersonUIBean, while
 * the plain click handler passes straight through.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class DriverBean extends PersonUIBean implements Serializable {

	public final static int RECEIVECAR_EVALUATE = 1;

	public final static int SENDCAR_EVALUATE = 2;

	/**
	 * 司机姓名
	 */
	private String driverName;

	/**
	 * 电话
	 */
	private String mobileNum;

	/**
	 * 司机身份证
	 */
	private String idCard;

	private String serviceTime;

	private String picUrl;

	/**
	 * 发车评价id
	 */
	private int sendEvaluteId;


	/**
	 * Exposed as getDriverId and setDriverId rather than under its own field name.
	 */
	private int dlvUserId;

	/**
	 * 接车评价id
	 */
	private int receiveEvaluteId;

	/**
	 * 服务的类型
	 */
	private int serviceType;

	private int taskId;

	/**
	 * Only sets serviceType; every other field keeps its default, null or 0, until a setter runs.
	 */
	public DriverBean(int serviceType) {
		this.serviceType = serviceType;
	}

	public DriverBean() {
		super();
	}

	@Override
	public String getPersonName() {

		return TextUtils.isEmpty(driverName) ? "" : driverName;
	}

	@Override
	public String getPersonTel() {

		return TextUtils.isEmpty(mobileNum) ? "" : mobileNum;
	}

	@Override
	public String getPersonIdNum() {

		return TextUtils.isEmpty(idCard) ? "" : idCard;
	}

	@Override
	public String getPersonPortrait() {

		return TextUtils.isEmpty(picUrl) ? "" : picUrl;
	}

	public String getServiceTime() {

		return TextUtils.isEmpty(serviceTime) ? "" : serviceTime;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSendEvaluteId(int sendEvaluteId) {
		this.sendEvaluteId = sendEvaluteId;
	}

	public void setReceiveEvaluteId(int receiveEvaluteId) {
		this.receiveEvaluteId = receiveEvaluteId;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getSendEvaluteId() {
		return sendEvaluteId;
	}

	public int getReceiveEvaluteId() {
		return receiveEvaluteId;
	}

	public int getDriverId() {
		return dlvUserId;
	}

	public void setDriverId(int driverId) {
		dlvUserId = driverId;
	}

	@Override
	public void dealWithClick(Context context, Bundle bundle) {
		super.dealWithClick(context, bundle);
	}

	@Override
	public void dealWithClick(Context context, int actionID, Bundle bundle) {

		if (bundle == null) {
			// A new Bundle is made only when none is passed; a caller's Bundle is changed in place
			// and still holds the "object" entry afterwards.
			bundle = new Bundle();
		}
		// Any existing "object" entry in the bundle is replaced by this bean before PersonUIBean
		// receives it.
		bundle.putSerializable("object", this);
		super.dealWithClick(context, actionID, bundle);
	}

}
