/*
 * Describes one featured shipping route: origin and destination province and city, each as code
 * plus name, a standard and a special price, and an image URL. A tap through the plain
 * dealWithClick starts WantToSendCarV1Activity with the whole bean as "BoutiqueLine". The
 * code-keyed variant does nothing. Four getters repackage one endpoint each as a new Regions
 * object, name plus code as region_id. This lets route data feed code that works with Regions,
 * such as Address's Regions constructor.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.WantToSendCarV1Activity;

import java.io.Serializable;

/**
 * 精品路线
 */

public class BoutiqueLineBean extends BaseObject implements Serializable {

    /**
     * 发车城市编码
     */
    private String cityCode;
    /**
     * 发车城市名称
     */
    private String cityName;
    /**
     * 到达城市编码
     */
    private String toCityCode;
    /**
     * 到达城市名称
     */
    private String toCityName;
    /**
     * 发车省份编码
     */
    private String provCode;
    /**
     * 发车省份名称
     */
    private String provName;
    /**
     * 到达省份编码
     */
    private String toProvCode;
    /**
     * 到达省份名称
     */
    private String toProvName;
    /**
     * 标准价
     */
    private int transportPrice;
    /**
     * 协议价
     */
    private int specialPrice;
    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * Leaves every field null or 0; imageUrl can only be set by something outside the members
     * shown.
     */
    public BoutiqueLineBean() {
    }

    /**
     * The prices come last, special before standard, which is the reverse of the field order. For
     * example, passing (..., 100, 99) stores specialPrice 100 and transportPrice 99.
     */
    public BoutiqueLineBean(String provCode, String provName, String cityCode, String cityName, String toProvCode,
                            String toProvName, String toCityCode, String toCityName, int specialPrice, int transportPrice) {
        this.provCode = provCode;
        this.provName = provName;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.toProvCode = toProvCode;
        this.toProvName = toProvName;
        this.toCityCode = toCityCode;
        this.toCityName = toCityName;
        this.specialPrice = specialPrice;
        this.transportPrice = transportPrice;
    }

    @Override
    public void dealWithClick(Context context, Bundle bundle) {
        // The bean must stay Serializable for putExtra to accept it. The bundle argument is not
        // forwarded.
        Intent i = new Intent(context, WantToSendCarV1Activity.class);
        i.putExtra("BoutiqueLine", this);
        context.startActivity(i);
    }

    @Override
    public void dealWithClick(Context context, int what, Bundle bundle) {

    }

    /**
     * 将发车路线的省份添加到regions中
     */
    public Regions getSendPro() {
        // Builds a fresh Regions on each call, so changing the result does not alter this route.
        // The province code is stored as region_id.
        Regions regions = new Regions();
        regions.setRegion_name(provName);
        regions.setRegion_id(provCode);
        return regions;
    }

    /**
     * 将发车路线的城市添加到regions中
     */
    public Regions getSendCity() {
        // Same pattern for the origin city, with cityCode as region_id.
        Regions regions = new Regions();
        regions.setRegion_name(cityName);
        regions.setRegion_id(cityCode);
        return regions;
    }

    /**
     * 将到达路线的省份添加到regions中
     */
    public Regions getReceivePro() {
        // Destination province, with toProvCode as region_id.
        Regions regions = new Regions();
        regions.setRegion_name(toProvName);
        regions.setRegion_id(toProvCode);
        return regions;
    }

    /**
     * 将到达路线的城市添加到regions中
     */
    public Regions getReceiveCity() {
        // Destination city, with toCityCode as region_id.
        Regions regions = new Regions();
        regions.setRegion_name(toCityName);
        regions.setRegion_id(toCityCode);
        return regions;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getToProvCode() {
        return toProvCode;
    }

    public void setToProvCode(String toProvCode) {
        this.toProvCode = toProvCode;
    }

    public String getToProvName() {
        return toProvName;
    }

    public void setToProvName(String toProvName) {
        this.toProvName = toProvName;
    }

    public String getToCityCode() {
        return toCityCode;
    }

    public void setToCityCode(String toCityCode) {
        this.toCityCode = toCityCode;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public int getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(int specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(int transportPrice) {
        this.transportPrice = transportPrice;
    }

    /**
     * Returns imageUrl, or "" when it is null or empty, so image loaders get a non-null String.
     */
    public String getPicture() {
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
    }
}
