/*
 * Holds one complaint row for a list and turns its fields into display text using string templates
 * read through the context held by AppGlobleParam. Its plain getters and setters give direct
 * access to the raw id, time, status and VIN text. Clicking a row through the two-argument
 * dealWithClick serializes the bean into an Intent and opens ComplaintDetailActivity, while the
 * action-id variant does nothing.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;

import java.io.Serializable;

public class ComplaintBean extends BaseObject implements Serializable {

	public static final int ALL = 0;

	public static final int THREEMONTH = 1;

	public static final int SIXMONTH = 2;

	public static final int TWLVEMONTH = 3;

	private int complainId;

	private String createTime;

	private String processStatus;

	private String vins;

	/**
	 * Fills the R.string.VIN1 template with the raw vins value; a null vins is formatted as the
	 * text "null".
	 */
	public String getVin() {

		return String.format(AppGlobleParam.getInstance().getBaseContext()
				.getString(R.string.VIN1), vins);
	}

	public String getComplaintTime() {

		return String.format(AppGlobleParam.getInstance().getBaseContext()
				.getString(R.string.complaint_time), createTime);
	}

	/**
	 * Unlike getVin and getComplaintTime, returns processStatus unformatted, so it may be null.
	 */
	public String getComplaintState() {

		return processStatus;
	}

	@Override
	public void dealWithClick(Context context, Bundle bundle) {

		Intent intent = new Intent(context, ComplaintDetailActivity.class);
		// The Serializable bean itself travels under key "object"; the bundle argument is not
		// copied into the intent.
		intent.putExtra("object", this);
		context.startActivity(intent);
	}

	@Override
	public void dealWithClick(Context context, int actionID, Bundle bundle) {

	}

	public int getComplainId() {
		return complainId;
	}

	public void setComplainId(int complainId) {
		this.complainId = complainId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getVins() {
		return vins;
	}

	public void setVins(String vins) {
		this.vins = vins;
	}

}
