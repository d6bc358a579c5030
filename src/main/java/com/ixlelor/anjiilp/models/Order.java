/*
 * Collects what a new transport order needs: send and receive modes, vehicle options, waybills,
 * sender, receiver, discount ids, the creating user and the order type, and carries it between
 * screens as a Parcelable. Field initializers set the defaults, and the Parcel constructor
 * overwrites each field from the parcel. OrdercalCulatePrice reads this object's modes, sender and
 * receiver addresses, waybills and user to build a price request.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Order implements Parcelable {
    /**
     * Starts with the same value as SENDTYPE_ANJI, and receiveType starts with the value of
     * RECEIVETYPE_ANJI, so a new Order has both modes set to their ANJI constants.
     */
    private int sendType = 500020002;
    final public static int SENDTYPE_SELF=500020001;
    final public static int SENDTYPE_ANJI=500020002;
    final public static int RECEIVETYPE_SELF=500030001;
    final public static int RECEIVETYPE_ANJI=500030002;
    private int receiveType = 500030002;
    /**
     * Default flags are normalDriving 0, vehicleNeworold 1 and needInsurance 1; reading from a
     * parcel replaces them.
     */
    private int normalDriving = 0;
    private int vehicleNeworold = 1;
    private int needInsurance = 1;
    private List<WayBill> wayBillList;
    private Sender SenderDTO;
    private Receiver ReceiverDTO;
    private int createUser;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    private int discountId;
    private String luckDetailId;
    /**
     * Default order type; this class declares no named constant for it.
     */
    private int orderType=500090002;

    public Order() {
    }

    /**
     * The field initializers run first, and then every field is overwritten from the parcel in
     * writeToParcel's order: the five mode and option ints, discountId, waybills, sender,
     * receiver, createUser, orderType and luckDetailId. A parcel written in any other sequence
     * would put values in the wrong fields.
     */
    protected Order(Parcel in) {
        sendType = in.readInt();
        receiveType = in.readInt();
        normalDriving = in.readInt();
        vehicleNeworold= in.readInt();
        needInsurance = in.readInt();
        discountId = in.readInt();
        // Comes back null when a null list was written.
        wayBillList = in.createTypedArrayList(WayBill.CREATOR);
        SenderDTO = in.readParcelable(Sender.class.getClassLoader());
        ReceiverDTO = in.readParcelable(Receiver.class.getClassLoader());
        createUser = in.readInt();
        orderType=in.readInt();
        luckDetailId=in.readString();
    }

    /**
     * Must match the Parcel constructor field for field; orderType and luckDetailId come last, so
     * a new field has to be added at the same place on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sendType);
        dest.writeInt(receiveType);
        dest.writeInt(normalDriving);
        dest.writeInt(vehicleNeworold);
        dest.writeInt(needInsurance);
        dest.writeInt(discountId);
        dest.writeTypedList(wayBillList);
        dest.writeParcelable(SenderDTO, flags);
        dest.writeParcelable(ReceiverDTO, flags);
        dest.writeInt(createUser);
        dest.writeInt(orderType);
        dest.writeString(luckDetailId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public int getNormalDriving() {
        return normalDriving;
    }

    public void setNormalDriving(int normalDriving) {
        this.normalDriving = normalDriving;
    }

    public int getVehicleNeworold() {
        return vehicleNeworold;
    }

    public void setVehicleNeworold(int vehicleNeworold) {
        this.vehicleNeworold = vehicleNeworold;
    }

    public int getNeedInsurance() {
        return needInsurance;
    }

    public void setNeedInsurance(int needInsurance) {
        this.needInsurance = needInsurance;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public List<WayBill> getWayBillList() {
        return wayBillList;
    }

    public void setWayBillList(List<WayBill> wayBillList) {
        this.wayBillList = wayBillList;
    }

    public Sender getSenderDTO() {
        return SenderDTO;
    }

    public void setSenderDTO(Sender senderDTO) {
        SenderDTO = senderDTO;
    }

    public Receiver getReceiverDTO() {
        return ReceiverDTO;
    }

    public void setReceiverDTO(Receiver receiverDTO) {
        ReceiverDTO = receiverDTO;
    }

    public int getCreateUser() {
        return createUser;
    }

    public void setCreateUser(int createUser) {
        this.createUser = createUser;
    }

    public String getLuckDetailId() {
        return luckDetailId;
    }

    public void setLuckDetailId(String luckDetailId) {
        this.luckDetailId = luckDetailId;
    }


}
