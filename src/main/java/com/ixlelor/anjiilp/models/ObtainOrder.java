/*
 * Extends the parcel form of SendCarPrice with one more string, orderSeq. The superclass fields
 * come first on both sides: the constructor calls super(in) before it reads orderSeq, and
 * writeToParcel writes the superclass before it writes orderSeq.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ObtainOrder extends SendCarPrice implements Parcelable {
    public ObtainOrder()
    {

    }
    protected ObtainOrder(Parcel in) {
        super(in);
        orderSeq = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(orderSeq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ObtainOrder> CREATOR = new Creator<ObtainOrder>() {
        @Override
        public ObtainOrder createFromParcel(Parcel in) {
            return new ObtainOrder(in);
        }

        @Override
        public ObtainOrder[] newArray(int size) {
            return new ObtainOrder[size];
        }
    };

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    /**
     * Declared last, and also read and written after every SendCarPrice field.
     */
    private String orderSeq;
}
