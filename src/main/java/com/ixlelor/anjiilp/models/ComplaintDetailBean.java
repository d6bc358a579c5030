/*
 * Holds the full detail of one complaint and derives display strings from it: a formatted time and
 * status, one formatted line per VIN, the description with null turned into empty text, and an
 * attachment URL built from the current access token. Formatting reads string templates through
 * the context held by AppGlobleParam, so that context must be available when these getters run.
 * Both click handlers are empty.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComplaintDetailBean extends BaseObject implements Serializable {

	/**
	 * -1 means no attachment; getComplaintUrl returns an empty string for any negative value.
	 */
	private int attachId = -1;

	public static int CLOSED = 1;

	private int complainId;

	private String complainType;

	private String createTime;

	private String textDesc;

	/**
	 * Defaults to empty so that getComplaintState formats an empty status, not the text "null",
	 * before a status is set.
	 */
	private String processStatus = "";

	private String vins;

	private int complainEvaluateId = -1;

	private int isClosed = 0; // 不关闭

	public String getComplaintTime() {

		return String.format(AppGlobleParam.getInstance().getBaseContext()
				.getString(R.string.complaint_time), createTime);
	}

	public String getComplaintState() {

		return String.format(AppGlobleParam.getInstance().getBaseContext()
				.getString(R.string.complaint_state), processStatus);
	}

	/**
	 * Splits vins on ";" and formats each piece with R.string.VIN2, e.g. "A;B" gives two entries;
	 * null or empty vins gives an empty list, and String.split drops trailing empty pieces, so
	 * "A;B;" also gives two.
	 */
	public List getComplaintRelateVin() {

		List<String> vins1 = new ArrayList<String>();
		if (!TextUtils.isEmpty(vins)) {
			String[] vinValue = vins.split(";");
			if (vinValue != null) {
				for (String i : vinValue) {
					String VIN2 = String.format(AppGlobleParam.getInstance()
							.getBaseContext().getString(R.string.VIN2), i);
					vins1.add(VIN2);
				}

			}
		}

		return vins1;
	}

	public String getComplaintContent() {

		return TextUtils.isEmpty(textDesc) ? "" : textDesc;
	}

	public String getComplaintUrl() {
		String headUrl = "";
		try {
			// With attachId 7 the result is Params.BILLHEADICON + "?access_token=" + token +
			// "&attachmentId=7".
			headUrl = (attachId < 0) ? "" : Params.BILLHEADICON
					+ "?access_token="
					+ PassportClientBase.GetCurrentPassportIdentity(
							AppGlobleParam.getInstance().getBaseContext())
							.getAccess_token() + "&attachmentId=" + attachId;

		} catch (Exception e) {
			// On any exception headUrl keeps its initial empty value, so callers get "" rather
			// than an error.
			e.printStackTrace();
		}

		return headUrl;
	}

	@Override
	public void dealWithClick(Context context, Bundle bundle) {

	}

	@Override
	public void dealWithClick(Context context, int actionID, Bundle bundle) {

	}

	public int getAttachId() {
		return attachId;
	}

	public void setAttachId(int attachId) {
		this.attachId = attachId;
	}

	public int getComplainId() {
		return complainId;
	}

	public void setComplainId(int complainId) {
		this.complainId = complainId;
	}

	public String getComplainType() {
		return complainType;
	}

	public void setComplainType(String complainType) {
		this.complainType = complainType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTextDesc() {
		return textDesc;
	}

	public void setTextDesc(String textDesc) {
		this.textDesc = textDesc;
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

	public int getComplainEvaluateId() {
		return complainEvaluateId;
	}

	public void setComplainEvaluateId(int complainEvaluateId) {
		this.complainEvaluateId = complainEvaluateId;
	}

	public int getIsClosed() {
		return isClosed;
	}

	public void setIsClosed(int isClosed) {
		this.isClosed = isClosed;
	}

}
