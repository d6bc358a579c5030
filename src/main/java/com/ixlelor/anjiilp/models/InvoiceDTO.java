/*
 * Plain serializable bean for a saved invoice profile, keyed by invoiceInfoId: title, tax id,
 * address, phone, bank details, the tax image as Base64 text, and the invoice type. The accessors
 * store and return fields unchanged, with no null handling.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;

public  class InvoiceDTO implements Serializable {
	/**
	 * Primitive int, so an absent id reads as 0 rather than null.
	 */
	int invoiceInfoId;
	String invoiceSeq;
	String invoiceTitle;
	String payTaxId;
	String invoiceAddr;
	String invoiceTel;
	String depositBank;
	String bankNum;
	/**
	 * The image content is kept as Base64 text in a String, so it is serialized along with the
	 * other fields.
	 */
	String payTaxImageBase64;
	String invoiceType;

	public int getInvoiceInfoId() {
		return invoiceInfoId;
	}

	public void setInvoiceInfoId(int invoiceInfoId) {
		this.invoiceInfoId = invoiceInfoId;
	}

	public String getInvoiceSeq() {
		return invoiceSeq;
	}

	public void setInvoiceSeq(String invoiceSeq) {
		this.invoiceSeq = invoiceSeq;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getPayTaxId() {
		return payTaxId;
	}

	public void setPayTaxId(String payTaxId) {
		this.payTaxId = payTaxId;
	}

	public String getInvoiceAddr() {
		return invoiceAddr;
	}

	public void setInvoiceAddr(String invoiceAddr) {
		this.invoiceAddr = invoiceAddr;
	}

	public String getInvoiceTel() {
		return invoiceTel;
	}

	public void setInvoiceTel(String invoiceTel) {
		this.invoiceTel = invoiceTel;
	}

	public String getDepositBank() {
		return depositBank;
	}

	public void setDepositBank(String depositBank) {
		this.depositBank = depositBank;
	}

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getPayTaxImageBase64() {
		return payTaxImageBase64;
	}

	public void setPayTaxImageBase64(String payTaxImageBase64) {
		this.payTaxImageBase64 = payTaxImageBase64;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	@Override
	public String toString() {
		// Concatenates every field, including the full Base64 image and the bank number, so the
		// text grows with the image size; null fields print as "null".
		return "InvoiceDTO [invoiceInfoId=" + invoiceInfoId + ", invoiceSeq="
				+ invoiceSeq + ", invoiceTitle=" + invoiceTitle + ", payTaxId="
				+ payTaxId + ", invoiceAddr=" + invoiceAddr + ", invoiceTel="
				+ invoiceTel + ", depositBank=" + depositBank + ", bankNum="
				+ bankNum + ", payTaxImageBase64=" + payTaxImageBase64
				+ ", invoiceType=" + invoiceType + "]";
	}

}
