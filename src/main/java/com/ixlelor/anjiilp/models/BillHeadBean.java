/*
 * Carries invoice details for an order and opens the edit screen for them. The bean is
 * Serializable so the whole object, including the image list, can travel as an Intent extra. Only
 * dealWithClick with EDITBILLHEAD does anything. It starts BillHeadDetailActivity with this object
 * and the same code as "doWhat", so the screen knows it is editing. Two accessor pairs use names
 * that differ from their fields: getBankNum/setBankNum back bankAccount, and
 * getPayTaxId/setPayTaxId back taxpayerNumber.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.BillHeadDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票信息
 * 
 * 
 */

public class BillHeadBean extends BaseObject implements Serializable {

	private String depositBank;// 开户行
	private String bankAccount;// 开户账号
	private String taxpayerNumber;// 纳税人识别码
	private String invoiceAddress;// 开票地址
	private String invoiceTel;// 开票电话
	private String invoiceTitle;// 发票抬头
	private int invoiceType;// 发票类型
	private String invoiceSeq;
	private String invoiceInfoId;
	private String aptitudeAttachmentId;
	/**
	 * Starts as an empty list, so a fresh bean never returns null. The setter can still store
	 * null.
	 */
	private List<ImageBase64Bean> payTaxImageBase64List = new ArrayList<>();// 资质照片列表

	/**
	 * Reads and writes bankAccount; no accessor is named after the field.
	 */
	public String getBankNum() {
		return bankAccount;
	}

	public void setBankNum(String bankNum) {
		this.bankAccount = bankNum;
	}

	public String getDepositBank() {
		return depositBank;
	}

	public void setDepositBank(String depositBank) {
		this.depositBank = depositBank;
	}

	public String getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(String invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public String getInvoiceInfoId() {
		return invoiceInfoId;
	}

	public void setInvoiceInfoId(String invoiceInfoId) {
		this.invoiceInfoId = invoiceInfoId;
	}

	public String getInvoiceSeq() {
		return invoiceSeq;
	}

	public void setInvoiceSeq(String invoiceSeq) {
		this.invoiceSeq = invoiceSeq;
	}

	public String getInvoiceTel() {
		return invoiceTel;
	}

	public void setInvoiceTel(String invoiceTel) {
		this.invoiceTel = invoiceTel;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	/**
	 * Backed by taxpayerNumber.
	 */
	public String getPayTaxId() {
		return taxpayerNumber;
	}

	public void setPayTaxId(String payTaxId) {
		this.taxpayerNumber = payTaxId;
	}

	/**
	 * Maps both null and empty to "", so callers can concatenate or compare without a null check.
	 * There is no setter in this class.
	 */
	public String getAptitudeAttachmentId() {
		return TextUtils.isEmpty(aptitudeAttachmentId) ? "" : aptitudeAttachmentId;
	}

	public List<ImageBase64Bean> getPayTaxImageBase64List() {
		return payTaxImageBase64List;
	}

	public void setPayTaxImageBase64List(List<ImageBase64Bean> payTaxImageBase64List) {
		this.payTaxImageBase64List = payTaxImageBase64List;
	}

	@Override
	public void dealWithClick(Context context, Bundle bundle) {
	}

	@Override
	public void dealWithClick(Context context, int what, Bundle bundle) {
		switch (what) {
		case EDITBILLHEAD:// 填写开票信息
			Intent intent = new Intent(context, BillHeadDetailActivity.class);
			// The bean is sent by serialization, so the activity receives a copy; edits there do
			// not change this instance.
			intent.putExtra("BillHeadBean", this);
			intent.putExtra("doWhat", BaseObject.EDITBILLHEAD);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
