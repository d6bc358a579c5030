/*
 * Stand-in for PoiResult of the Baidu map search SDK: one page of places. getAllPoi() is null
 * when nothing matched, as in the real SDK.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois == null || pois.isEmpty() ? null : pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    @Override
    public String toString() {
        return "PoiResult{pois=" + pois + "}";
    }
}
