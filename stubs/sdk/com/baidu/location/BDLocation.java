/*
 * Stand-in for BDLocation of the Baidu location SDK (com.baidu.location): one location fix.
 * A new object has no fix: coordinates Double.MIN_VALUE and no location type.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = 0;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String province;
    String city;
    String district;
    String addrStr;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + "}";
    }
}
