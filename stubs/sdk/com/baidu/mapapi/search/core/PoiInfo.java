/*
 * Stand-in for PoiInfo of the Baidu map search SDK: one place found by PoiSearch.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public enum POITYPE {
        POINT
    }

    public String name;
    public String address;
    public String city;
    public POITYPE type = POITYPE.POINT;

    @Override
    public String toString() {
        return "PoiInfo{name=" + name + ", address=" + address + ", city=" + city + "}";
    }
}
