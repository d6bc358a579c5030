/*
 * Pairs a WayBill with a brand code and a type name so they travel together as one Parcelable. The
 * fields go through the parcel in one fixed order, brand_code, then type_name, then the nested
 * waybill, and the two-argument constructor leaves type_name null.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MyWayBill implements Parcelable
{

    private String brand_code;
    public String type_name;
    private WayBill wayBill;


    /**
     * The order must stay brand_code, type_name, wayBill to match writeToParcel; the nested
     * waybill is rebuilt with WayBill's class loader.
     */
    protected MyWayBill(Parcel in) {
        brand_code = in.readString();
        type_name = in.readString();
        wayBill = in.readParcelable(WayBill.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand_code);
        dest.writeString(type_name);
        dest.writeParcelable(wayBill, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyWayBill> CREATOR = new Creator<MyWayBill>() {
        @Override
        public MyWayBill createFromParcel(Parcel in) {
            return new MyWayBill(in);
        }

        @Override
        public MyWayBill[] newArray(int size) {
            return new MyWayBill[size];
        }
    };

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public WayBill getWayBill() {
        return wayBill;
    }

    public void setWayBill(WayBill wayBill) {
        this.wayBill = wayBill;
    }
/**
 * All three fields stay null until they are set.
 */
public MyWayBill()
{

}
    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }


    public MyWayBill(String brand_code, WayBill wayBill) {
        this.brand_code = brand_code;
        this.wayBill = wayBill;
    }

    public MyWayBill(String brand_code, String type_name, WayBill wayBill) {
        this.brand_code = brand_code;
        this.type_name = type_name;
        this.wayBill = wayBill;
    }




}
