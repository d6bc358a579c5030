package com.ixlelor.anjiilp.models;

import java.io.Serializable;

/**
 * Where an invoice goes: the chosen header (invoiceInfoId), receiver contact and receiving address.
 * Part of InvoiceApplyBody and of the Serializable InvoiceApplyDTO.
 */
public class InvoiceRecieverEntity implements Serializable {
    private String invoiceInfoId;
    private long contactId;
    private long addressId;

    public void setInvoiceInfoId(String invoiceInfoId) {
        this.invoiceInfoId = invoiceInfoId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}
