/*
 * Holds dispatch details for one vehicle: brand, type, sender and receiver cities, VIN, waybill
 * and order ids, and the list of dispatch steps. The brand and type getters turn null or empty
 * into "", while the city names and VIN are returned as stored. The step list holds
 * DispatchInfoListDTO items.
 */
package com.ixlelor.anjiilp.models;

import android.text.TextUtils;

import java.util.List;

public class DispatchDetailDTO {

	private String brandName;

	private String carType;

	private List<DispatchInfoListDTO> dispatchInfoListDTOList;

	private String receiverCityName;

	private String senderCityName;

	private int waybillId ;

	private String vin;

	/**
	 * orderId and waybillId are stored as int but exposed as Integer, so passing null to their
	 * setters throws NullPointerException on unboxing and their getters never return null.
	 */
	private int orderId;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getBrandName() {

		return TextUtils.isEmpty(brandName) ? "" : brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCarType() {

		return TextUtils.isEmpty(carType) ? "" : carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getReceiverCityName() {
		return receiverCityName;
	}

	public void setReceiverCityName(String receiverCityName) {
		this.receiverCityName = receiverCityName;
	}

	public String getSenderCityName() {
		return senderCityName;
	}

	public void setSenderCityName(String senderCityName) {
		this.senderCityName = senderCityName;
	}

	public List<DispatchInfoListDTO> getDispatchInfoListDTOList() {
		return dispatchInfoListDTOList;
	}

	public void setDispatchInfoListDTOList(
			List<DispatchInfoListDTO> dispatchInfoListDTOList) {
		// Keeps the caller's list reference, so later changes to that list show through
		// getDispatchInfoListDTOList.
		this.dispatchInfoListDTOList = dispatchInfoListDTOList;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public Integer getWaybillId() {
		return waybillId;
	}

	public void setWaybillId(Integer waybillId) {
		this.waybillId = waybillId;
	}

}
