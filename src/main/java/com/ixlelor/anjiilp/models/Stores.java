/*
 * Plain holder for one store record: opening hours, area code, store id and name, the store that
 * site staff may send cars to, address and last update time. It is neither Parcelable nor
 * Serializable, so it cannot go into an Intent extra as it stands.
 */
package com.ixlelor.anjiilp.models;

/**
 * 门店信息类
 */
public class Stores {// 门店
    /**
     * The only field with an initializer, so getBusinessTime returns "" on a new instance while
     * the other string getters return null until set.
     */
    private String businessTime = "";// 营业时间
    private String aauCode;// 场站所在地区编码
    private int entityStoreId;// 门店ID
    private String storeName;// 门店名称
    private int placeStoreId;// 场站人员可以发车给该门店的门店
    private String storeAddr;// 门店地址
    private String updateTime;// 门店上次更新时间

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getAauCode() {
        return aauCode;
    }

    public void setAauCode(String aauCode) {
        this.aauCode = aauCode;
    }

    public int getEntityStoreId() {
        return entityStoreId;
    }

    public void setEntityStoreId(int entityStoreId) {
        this.entityStoreId = entityStoreId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getPlaceStoreId() {
        return placeStoreId;
    }

    public void setPlaceStoreId(int placeStoreId) {
        this.placeStoreId = placeStoreId;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
