/*
 * Pairs a list of car brands with a list of car types. Both are null until their setters run, and
 * the getters return the stored lists themselves, so a caller's changes show up here.
 */
package com.ixlelor.anjiilp.models;

import java.util.List;

public class VehicleBean {
    private List<CarBrandBean> carBrandEntityList;
    private List<CarTypeBean> carTypeEntityList;

    public List<CarBrandBean> getCarBrandEntityList() {
        return carBrandEntityList;
    }

    public void setCarBrandEntityList(List<CarBrandBean> carBrandEntityList) {
        this.carBrandEntityList = carBrandEntityList;
    }

    public List<CarTypeBean> getCarTypeEntityList() {
        return carTypeEntityList;
    }

    public void setCarTypeEntityList(List<CarTypeBean> carTypeEntityList) {
        this.carTypeEntityList = carTypeEntityList;
    }
}
