/*
 * Package-visible invoice fields: title, type, tax id, bank, contact and tax image.
 */
package com.ixlelor.anjiilp.models;

public  class Invoice{
	String bankNum;
	String depositBank;
	String invoiceAddr;
	String invoiceTel;
	String invoiceTitle;
	String invoiceType;
	String payTaxId;
	String payTaxImageBase64;
}
