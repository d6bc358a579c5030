/*
 * Carries one invoice application record for display and navigation: its status, amounts, dates,
 * shipping details, receiver and linked orders. Many text getters return an empty string in place
 * of null or empty values so views can show them directly, while the rest return the raw field. A
 * click of type 8 opens the bill detail screen with this whole object passed as a Serializable
 * extra.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.BillDetailActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 发票申请记录
 */
public class InvoiceApplyDTO extends BaseObject implements Serializable {
    /**
     * 等待开具
     */
    public static final String WAITDRAW = "0";
    /**
     * 取消申请
     */
    public static final String CANCELDRAW = "3";
    /**
     * 已开具
     */
    public static final String HADDRAW = "1";

    /**
     * Remark entered with the application; getBillDes also returns it.
     */
    private String applyRemark;
    /**
     * Remark from the approval step; getCancelReason returns it.
     */
    private String approvalRemark;
    private String expressCompanyName;
    private String expressNumber;
    private String invoiceApplyAmount;
    private String invoiceApplyDate;
    /**
     * This is a boxed Long, so it stays null when the record has no id, unlike the primitive
     * invoiceCancel, which defaults to 0.
     */
    private Long invoiceApplyId;
    private String invoiceApplySeq;
    /**
     * 1已开具 0待开
     */
    private String invoiceApplyStatus;
    private String invoiceApplyStatusName;
    /**
     * 0不能操作 1可取消申请
     */
    private int invoiceCancel;
    private String invoiceMakeoutDate;
    /**
     * The nested receiver and order list travel inside this object when it is put in an Intent.
     * Their types must therefore be Serializable too, or writing the extra fails.
     */
    private InvoiceRecieverEntity invoiceRecieverEntity;
    private String invoiceSeq;
    private String invoiceStatus;
    private List<MyOrderDTO> orderList;

    public Long getInvoiceApplyId() {
        return invoiceApplyId;
    }

    public void setInvoiceApplyId(Long invoiceApplyId) {
        this.invoiceApplyId = invoiceApplyId;
    }

    public String getInvoiceApplySeq() {
        return invoiceApplySeq;
    }

    public void setInvoiceApplySeq(String invoiceApplySeq) {
        this.invoiceApplySeq = invoiceApplySeq;
    }

    public String getInvoiceApplyDate() {
        return invoiceApplyDate;
    }

    public void setInvoiceApplyDate(String invoiceApplyDate) {
        this.invoiceApplyDate = invoiceApplyDate;
    }

    public String getInvoiceApplyStatus() {
        return invoiceApplyStatus;
    }

    public void setInvoiceApplyStatus(String invoiceApplyStatus) {
        this.invoiceApplyStatus = invoiceApplyStatus;
    }

    /**
     * Null and "" both come back as "", so callers can set the value on a view without a null
     * check; the same pattern recurs in the other guarded getters below.
     */
    public String getInvoiceSeq() {
        return TextUtils.isEmpty(invoiceSeq) ? "" : invoiceSeq;
    }

    public void setInvoiceSeq(String invoiceSeq) {
        this.invoiceSeq = invoiceSeq;
    }

    public String getExpressCompanyName() {
        return TextUtils.isEmpty(expressCompanyName) ? "" : expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getExpressNumber() {
        return TextUtils.isEmpty(expressNumber) ? "" : expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public List<MyOrderDTO> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<MyOrderDTO> orderList) {
        this.orderList = orderList;
    }

    public InvoiceRecieverEntity getInvoiceRecieverEntity() {
        return invoiceRecieverEntity;
    }

    public void setInvoiceRecieverEntity(InvoiceRecieverEntity invoiceRecieverEntity) {
        this.invoiceRecieverEntity = invoiceRecieverEntity;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInvoiceMakeoutDate() {
        return TextUtils.isEmpty(invoiceMakeoutDate) ? "" : invoiceMakeoutDate;
    }

    public void setInvoiceMakeoutDate(String invoiceMakeoutDate) {
        this.invoiceMakeoutDate = invoiceMakeoutDate;
    }

    public String getInvoiceApplyAmount() {
        return invoiceApplyAmount;
    }

    public void setInvoiceApplyAmount(String invoiceApplyAmount) {
        this.invoiceApplyAmount = invoiceApplyAmount;
    }

    /**
     * The cancellation reason shown to the user comes from approvalRemark, not from a separate
     * field.
     */
    public String getCancelReason() {
        return TextUtils.isEmpty(approvalRemark) ? "" : approvalRemark;
    }

    /**
     * The bill description is the applicant's own remark, applyRemark, with null mapped to "".
     */
    public String getBillDes() {
        return TextUtils.isEmpty(applyRemark) ? "" : applyRemark;
    }

    /**
     * A click without a type has no effect on this record; only the typed overload below
     * navigates.
     */
    @Override
    public void dealWithClick(Context context, Bundle bundle) {

    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
    }

    public String getInvoiceApplyStatusName() {
        return TextUtils.isEmpty(invoiceApplyStatusName) ? "" : invoiceApplyStatusName;
    }

    public void setInvoiceApplyStatusName(String invoiceApplyStatusName) {
        this.invoiceApplyStatusName = invoiceApplyStatusName;
    }

    public int getInvoiceCancel() {
        return invoiceCancel;
    }

    public void setInvoiceCancel(int invoiceCancel) {
        this.invoiceCancel = invoiceCancel;
    }

    @Override
    public void dealWithClick(Context context, int type, Bundle bundle) {
        // Only type 8 is handled; any other type leaves the switch without any action.
        switch (type) {
            case 8:
                Intent in = new Intent(context, BillDetailActivity.class);
                // The object is stored as a Serializable under the key "InvoiceApplyDTO", and the
                // receiving screen must use that same key to read it.
                in.putExtra("InvoiceApplyDTO", this);
                context.startActivity(in);
                break;
        }
    }
}
