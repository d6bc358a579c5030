/*
 * Request body for creating an order. It gathers the creating user, sender and receiver, several
 * int-coded options, an order type string and the list of waybills to ship. It is a plain holder:
 * nothing is validated, defaulted or copied, and each setter stores the given reference as is.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import com.ixlelor.anjiilp.models.Receiver;
import com.ixlelor.anjiilp.models.Sender;
import com.ixlelor.anjiilp.models.WayBill;

import java.util.List;

public class CreateOrderBody {
    private String createUser;
    private String luckDetailId;
    /**
     * needInsurance, normalDriving, receiveType, sendType and vehicleNeworold are bare ints. The
     * class defines no allowed values and does not check them, so a field that is never set stays
     * 0.
     */
    private int needInsurance;
    private int normalDriving;
    /**
     * Kept as a String, unlike the int option fields. A caller must supply the exact text
     * expected.
     */
    private String orderType;
    private int receiveType;
    private Receiver receiver;
    private int sendType;
    private Sender sender;
    private int vehicleNeworold;
    /**
     * Stays null until setWayBillList is called. The getter returns the same list it was given, so
     * edits through either reference change the body.
     */
    private List<WayBill> wayBillList;

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getLuckDetailId() {
        return luckDetailId;
    }

    public void setLuckDetailId(String luckDetailId) {
        this.luckDetailId = luckDetailId;
    }

    public int getNeedInsurance() {
        return needInsurance;
    }

    public void setNeedInsurance(int needInsurance) {
        this.needInsurance = needInsurance;
    }

    public int getNormalDriving() {
        return normalDriving;
    }

    public void setNormalDriving(int normalDriving) {
        this.normalDriving = normalDriving;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public int getVehicleNeworold() {
        return vehicleNeworold;
    }

    public void setVehicleNeworold(int vehicleNeworold) {
        this.vehicleNeworold = vehicleNeworold;
    }

    public List<WayBill> getWayBillList() {
        return wayBillList;
    }

    public void setWayBillList(List<WayBill> wayBillList) {
        this.wayBillList = wayBillList;
    }
}
