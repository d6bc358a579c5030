/*
 * Plain data holder for one complaint evaluation record, with a getter and setter per field and no
 * derived values.
 */
package com.ixlelor.anjiilp.models;

/**
 * Does not implement Serializable, so unlike ComplaintDetailBean it cannot be put into an Intent
 * or Bundle as a Serializable extra.
 */
public class ComplaintEvaluateDetail {
	private int complainEvaluateId;

	private int complainId;

	private String createTime;

	/**
	 * A long while the other ids here are int, so it can hold values beyond the int range.
	 */
	private long createUser;

	private int deleteMark;

	private int pidMark;

	private String rmk;

	private int totalVal;

	public int getComplainEvaluateId() {
		return complainEvaluateId;
	}

	public void setComplainEvaluateId(int complainEvaluateId) {
		this.complainEvaluateId = complainEvaluateId;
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

	public long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(long createUser) {
		this.createUser = createUser;
	}

	public int getDeleteMark() {
		return deleteMark;
	}

	public void setDeleteMark(int deleteMark) {
		this.deleteMark = deleteMark;
	}

	public int getPidMark() {
		return pidMark;
	}

	public void setPidMark(int pidMark) {
		this.pidMark = pidMark;
	}

	public String getRmk() {
		return rmk;
	}

	public void setRmk(String rmk) {
		this.rmk = rmk;
	}

	public int getTotalVal() {
		return totalVal;
	}

	public void setTotalVal(int totalVal) {
		this.totalVal = totalVal;
	}

}
