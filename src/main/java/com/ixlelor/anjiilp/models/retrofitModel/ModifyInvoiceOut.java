/*
 * Outgoing request body built with setters only. There are no getters, so the values leave the
 * object only through its fields.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import com.ixlelor.anjiilp.models.ImageBase64Bean;

import java.util.List;

/**
 * Body of ilprs/personal/invoice/add and /modify: one invoice header. invoiceInfoId is set for a
 * modify only; payTaxImageBase64List for a value-added-tax header only.
 */
public class ModifyInvoiceOut {
    private String bankAccount;
    private String depositBank;
    private String invoiceAddress;
    private String invoiceTel;
    private String invoiceTitle;
    /**
     * This is an int, so a header whose type is never set carries 0.
     */
    private int invoiceType;
    private String taxpayerNumber;
    /**
     * The setter keeps the caller's list itself, so later changes to that list change this body
     * too.
     */
    private List<ImageBase64Bean> payTaxImageBase64List;
    /**
     * Stays null unless set, which is how an add differs from a modify here.
     */
    private String invoiceInfoId;

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public void setInvoiceTel(String invoiceTel) {
        this.invoiceTel = invoiceTel;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public void setPayTaxImageBase64List(List<ImageBase64Bean> payTaxImageBase64List) {
        this.payTaxImageBase64List = payTaxImageBase64List;
    }

    public void setInvoiceInfoId(String invoiceInfoId) {
        this.invoiceInfoId = invoiceInfoId;
    }
}
