/*
 * Request body for an invoice application. It holds a remark, an amount, the receiver details, a
 * status string and the orders the invoice covers, and it only stores and returns what callers
 * set.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import com.ixlelor.anjiilp.models.InvoiceRecieverEntity;
import com.ixlelor.anjiilp.models.MyOrder;

import java.util.List;

/**
 * 类描述：申请开发票实体类
 */

public class InvoiceApplyBody {
    private String applyRemark;
    /**
     * Held as an int, so the amount can only be a whole number, and any fraction must be rounded
     * or dropped before setting it.
     */
    private int invoiceApplyAmount;

    private InvoiceRecieverEntity invoiceRecieverEntity;

    /**
     * A free-form string. The class does not restrict which status values are allowed.
     */
    private String invoiceStatus;

    /**
     * Stays null until set. The setter stores the caller's list itself rather than a copy.
     */
    private List<MyOrder> orderList;

    public int getInvoiceApplyAmount() {
        return invoiceApplyAmount;
    }

    public void setInvoiceApplyAmount(int invoiceApplyAmount) {
        this.invoiceApplyAmount = invoiceApplyAmount;
    }

    public InvoiceRecieverEntity getInvoiceRecieverEntity() {
        return invoiceRecieverEntity;
    }

    public void setInvoiceRecieverEntity(InvoiceRecieverEntity invoiceRecieverEntity) {
        this.invoiceRecieverEntity = invoiceRecieverEntity;
    }

    public List<MyOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<MyOrder> orderList) {
        this.orderList = orderList;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }
}
