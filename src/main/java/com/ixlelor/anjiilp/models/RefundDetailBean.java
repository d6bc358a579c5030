/*
 * Read-only holder for one refund's details: the application's number, time, reason, remark and
 * status, the amount checked, the two city addresses, the sender, the receiver and the waybills.
 * There are no setters and no constructor taking values, so nothing in these classes fills the
 * fields.
 */
package com.ixlelor.anjiilp.models;

import java.util.List;

/**
 * 退款详情 (personal/refund/detail).
 */
public class RefundDetailBean {

    private String refundApplySeq;
    private String applyTime;
    private String applyReason;
    private String applyRemark;
    private String refundStatus;
    // 审核退款金额, empty until checked
    private String checkAmount;
    private String fromCityAddress;
    private String toCityAddress;
    private SenderDTOBean senderDTO;
    private ReceiverDTOBean receiverDTO;
    /**
     * The getter returns this list itself, not a copy, so a caller that changes it changes this
     * bean.
     */
    private List<WayBill> wayBillDTOList;

    public String getRefundApplySeq() {
        return refundApplySeq;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getCheckAmount() {
        return checkAmount;
    }

    public String getFromCityAddress() {
        return fromCityAddress;
    }

    public String getToCityAddress() {
        return toCityAddress;
    }

    public SenderDTOBean getSenderDTO() {
        return senderDTO;
    }

    public ReceiverDTOBean getReceiverDTO() {
        return receiverDTO;
    }

    public List<WayBill> getWayBillDTOList() {
        return wayBillDTOList;
    }

    /**
     * Static, so it can be created without an outer RefundDetailBean instance. It holds the
     * sender's name, mobile and detailed address.
     */
    public static class SenderDTOBean {
        private String senderName;
        private String senderMobile;
        private String addrDetail;

        public String getSenderName() {
            return senderName;
        }

        public String getSenderMobile() {
            return senderMobile;
        }

        public String getAddrDetail() {
            return addrDetail;
        }
    }

    /**
     * Same shape as SenderDTOBean, but for the receiver.
     */
    public static class ReceiverDTOBean {
        private String receiverName;
        private String receiverMobile;
        private String addrDetail;

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public String getAddrDetail() {
            return addrDetail;
        }
    }
}
