/*
 * Serializable record of one dispatch step with id, place, time and a dispatchRs text, used as the
 * element type of the DispatchDetailDTO step list.
 */
package com.ixlelor.anjiilp.models;

import android.text.TextUtils;

import java.io.Serializable;

public class DispatchInfoListDTO implements Serializable {

	private int dispatchId;

	private String dispatchPlace;

	private String dispatchRs;

	private String dispatchTime;

	public int getDispatchId() {
		return dispatchId;
	}

	public void setDispatchId(int dispatchId) {
		this.dispatchId = dispatchId;
	}

	public String getDispatchRs() {
		return dispatchRs;
	}

	public void setDispatchRs(String dispatchRs) {
		this.dispatchRs = dispatchRs;
	}

	public String getDispatchTime() {

		// Only the time getter maps null or empty to ""; place and dispatchRs may come back null.
		return TextUtils.isEmpty(dispatchTime) ? "" : dispatchTime;
	}

	public void setDispatchTime(String dispatchTime) {
		this.dispatchTime = dispatchTime;
	}

	public String getDispatchPlace() {
		return dispatchPlace;
	}

	public void setDispatchPlace(String dispatchPlace) {
		this.dispatchPlace = dispatchPlace;
	}

}
