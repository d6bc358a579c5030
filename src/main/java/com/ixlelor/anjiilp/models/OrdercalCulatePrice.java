/*
 * Bundles the inputs for a price calculation as a Parcelable: send and receive modes, origin and
 * destination province and city codes and names, waybills and the creating user. There are three
 * ways to fill it: a default with a fixed sample route and one blank WayBill, a copy of an Order's
 * fields, or a full argument list. Fields go through the parcel in declaration order.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrdercalCulatePrice implements Parcelable {
    private int receiveType;
    private int senderType;
    private String provCode;
    private String provName;
    private String cityCode;
    private String cityName;
    private String toProvCode;
    private String toProvName;
    private String toCityCode;
    private String toCityName;
    private List<WayBill> wayBillStr;

    private long createUser;

    /**
     * Reads in the order writeToParcel writes: the two ints, then the eight strings, then the
     * waybill list, then createUser as a long.
     */
    protected OrdercalCulatePrice(Parcel in) {
        receiveType = in.readInt();
        senderType = in.readInt();
        provCode = in.readString();
        provName = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        toProvCode = in.readString();
        toProvName = in.readString();
        toCityCode = in.readString();
        toCityName = in.readString();
        wayBillStr = in.createTypedArrayList(WayBill.CREATOR);
        createUser = in.readLong();
    }
    public OrdercalCulatePrice()
    {
        // Sets a fixed origin and destination, and a one-element list holding a blank WayBill;
        // receiveType and senderType stay 0.
        provCode ="310000";
        provName ="上海市";
        cityCode ="310100";
        cityName ="上海市";
         toProvCode ="440000";
         toProvName ="广东省";
         toCityCode ="440100";
         toCityName ="广州市";

        List<WayBill> list=new ArrayList<>();
        list.add(new WayBill());
        this.wayBillStr=list;
        this.createUser=0;
    }
    public OrdercalCulatePrice(Order order)
    {   receiveType=order.getReceiveType();
        senderType=order.getSendType();
        provCode = order.getSenderDTO().getProvCode();
        provName = order.getSenderDTO().getProvName();
        cityCode = order.getSenderDTO().getCityCode();
        cityName = order.getSenderDTO().getCityName();
        toProvCode = order.getReceiverDTO().getProvCode();
        toProvName = order.getReceiverDTO().getProvName();
        toCityCode = order.getReceiverDTO().getCityCode();
        toCityName = order.getReceiverDTO().getCityName();
        wayBillStr = order.getWayBillList();
        createUser=order.getCreateUser();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor's read order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(receiveType);
        dest.writeInt(senderType);
        dest.writeString(provCode);
        dest.writeString(provName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(toProvCode);
        dest.writeString(toProvName);
        dest.writeString(toCityCode);
        dest.writeString(toCityName);
        dest.writeTypedList(wayBillStr);
        dest.writeLong(createUser);
    }

    public static final Parcelable.Creator<OrdercalCulatePrice> CREATOR = new Parcelable.Creator<OrdercalCulatePrice>() {
        @Override
        public OrdercalCulatePrice createFromParcel(Parcel in) {
            return new OrdercalCulatePrice(in);
        }

        @Override
        public OrdercalCulatePrice[] newArray(int size) {
            return new OrdercalCulatePrice[size];
        }
    };


    /**
     * Sets each field from the argument of the same name.
     */
    public OrdercalCulatePrice(int receiveType, int senderType,String provCode, String provName, String cityCode, String cityName, String toProvCode, String toProvName, String toCityCode, String toCityName, String fromAauCode, String toAauCode, List<WayBill> wayBillStr,long createUser) {
        this.receiveType = receiveType;
        this.senderType = senderType;
        this.provCode = provCode;
        this.provName = provName;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.toProvCode = toProvCode;
        this.toProvName = toProvName;
        this.toCityCode = toCityCode;
        this.toCityName = toCityName;
        this.wayBillStr = wayBillStr;
        this.createUser = createUser;
    }

}
