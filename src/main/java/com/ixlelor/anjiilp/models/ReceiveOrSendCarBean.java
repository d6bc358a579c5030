/*
 * Serializable parameters for a receive-car or send-car request. They cover the vehicle's vin, the
 * waybill, task and sub-mission ids, the user id and coordinates, and, when receiving, whether the
 * contract is paper (PAPER) or electronic (ELE). The MyOrder constructors copy the ids only from
 * the first entry of the order's waybill list. When the order is null or has no waybills, those
 * fields stay at 0 or null. No constructor sets the coordinates, so they must be filled through
 * their setters.
 */
package com.ixlelor.anjiilp.models;

import com.ixlelor.anjiilp.util.CollectionUtil;

import java.io.Serializable;

/**
 * 描述:收发车参数
 */
public class ReceiveOrSendCarBean implements Serializable{

	public static final int ELE = 0;       //电子合同
	public static final int PAPER = 1;     //纸质合同

	private String vin;
	private int wayBillId;
	private long taskId;
	private long dlvUserId;
	private long subMissionId;
	/**
	 * Longitude and lantitude stay at 0.0 until setLongitude and setLantitude are called.
	 */
	private double longitude;
	private double lantitude;
	/**
	 * Stays -1 for every constructor without a paperFlag argument. The value -1 means neither ELE
	 * nor PAPER was given.
	 */
	private int paperFlag = -1;     //纸质合同(仅用于收车时) 纸质合同 1，电子合同0

	public ReceiveOrSendCarBean() {
	}

	/**
	 * Only the first waybill is read, so any further waybills of the order are not part of the
	 * request. dlvUserId is also assigned only inside the check. For example, an order with an
	 * empty waybill list yields a bean with vin null, all ids 0 and paperFlag -1.
	 */
	public ReceiveOrSendCarBean(MyOrder order, long dlvUserId) {
		if(null != order && !CollectionUtil.isEmpty(order.getWayBillDTOList())){
			this.vin = order.getWayBillDTOList().get(0).getVin();
			this.wayBillId = order.getWayBillDTOList().get(0).getWayBillId();
			this.taskId = order.getWayBillDTOList().get(0).getTaskId();
			this.dlvUserId = dlvUserId;

			this.subMissionId = order.getWayBillDTOList().get(0).getSubMissionId();
		}
	}

	/**
	 * Uses the same first-waybill extraction as the two-argument constructor. paperFlag is
	 * assigned even when the order is null or has no waybills.
	 */
	public ReceiveOrSendCarBean(MyOrder order, long dlvUserId, int paperFlag) {
		if(null != order && !CollectionUtil.isEmpty(order.getWayBillDTOList())){
			this.vin = order.getWayBillDTOList().get(0).getVin();
			this.wayBillId = order.getWayBillDTOList().get(0).getWayBillId();
			this.taskId = order.getWayBillDTOList().get(0).getTaskId();
			this.dlvUserId = dlvUserId;

			this.subMissionId = order.getWayBillDTOList().get(0).getSubMissionId();
		}
		this.paperFlag = paperFlag;
	}

	/**
	 * Sets every field directly; paperFlag remains -1.
	 */
	public ReceiveOrSendCarBean(String vin, int wayBillId, long taskId, long dlvUserId, long subMissionId) {
		this.vin = vin;
		this.wayBillId = wayBillId;
		this.taskId = taskId;
		this.dlvUserId = dlvUserId;
		this.subMissionId = subMissionId;
	}

	public ReceiveOrSendCarBean(String vin, int wayBillId, long taskId, long dlvUserId, long subMissionId, int paperFlag) {
		this.vin = vin;
		this.wayBillId = wayBillId;
		this.taskId = taskId;
		this.dlvUserId = dlvUserId;
		this.subMissionId = subMissionId;

		this.paperFlag = paperFlag;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public int getWayBillId() {
		return wayBillId;
	}

	public void setWayBillId(int wayBillId) {
		this.wayBillId = wayBillId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	/**
	 * getDriverId and setDriverId read and write the same field as getDlvUserId and setDlvUserId.
	 * The two pairs are interchangeable, and the last write wins.
	 */
	public long getDriverId() {
		return dlvUserId;
	}

	public void setDriverId(long driverId) {
		this.dlvUserId = driverId;
	}

	public long getSubMissionId(){
		return subMissionId;
	}

	public void setSubMissionId(long subMissionId) {
		this.subMissionId = subMissionId;
	}

	public long getDlvUserId() {
		return dlvUserId;
	}

	public void setDlvUserId(long dlvUserId) {
		this.dlvUserId = dlvUserId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLantitude() {
		return lantitude;
	}

	public void setLantitude(double lantitude) {
		this.lantitude = lantitude;
	}

	public int getPaperFlag() {
		return paperFlag;
	}

	public void setPaperFlag(int paperFlag) {
		this.paperFlag = paperFlag;
	}
}
