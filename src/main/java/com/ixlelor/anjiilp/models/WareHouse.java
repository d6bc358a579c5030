/*
 * Holds a pickup spot's name and code as a serializable driver identity. On click it opens the
 * warehouse driver list screen and passes along the incoming type and this object.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.WareHouseDriverListActivity;

import java.io.Serializable;

public class WareHouse extends DriverIdentity implements Serializable {
    /**
     * String forms of 1 and 2, the same values that WayBill keeps as the int constants DRIVER and
     * WAREHOUSE.
     */
    public final static String DRIVER = String.valueOf(1);
    public final static String WAREHOUSE = String.valueOf(2);

    private String spotName;
    private String spotCode;

    public String getWareHouseName() {
        // Falls back to a hard-coded default name when spotName is null or empty, so display code
        // never gets null here, while getSpotName returns the raw value.
        return TextUtils.isEmpty(spotName) ? "安亭" : spotName;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getSpotCode() {
        return spotCode;
    }

    public void setSpotCode(String spotCode) {
        this.spotCode = spotCode;
    }

    @Override
    public void dealWithClick(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WareHouseDriverListActivity.class);
        // Bundle.getInt yields 0 when the bundle has no "type" key, so the list screen then
        // receives 0. The bundle itself must not be null.
        intent.putExtra("type", bundle.getInt("type"));
        // Sends this whole object as the "WareHouse" extra, so every field it holds must stay
        // serializable.
        intent.putExtra("WareHouse", this);
        context.startActivity(intent);
    }

    @Override
    public void dealWithClick(Context context, int position, Bundle bundle) {

    }
}
