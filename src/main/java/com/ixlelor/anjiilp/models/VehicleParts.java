package com.ixlelor.anjiilp.models;

import java.io.Serializable;

/**
 * A car part in the self-inspection (getVehiclePartsList): its code and name, the problem found on it
 * (defect), a remark and up to three photos. iconUrl is not sent by the server: the parts list sets it
 * to the part's drawable by code, so it is a resource id here (unlike VehicleTransferInfo.VehicleParts).
 */
public class VehicleParts implements Serializable {
    private String vehiclePartsCode;
    private String vehiclePartsDesc;
    private int iconUrl;
    private CommonType.PartsProblemListBean defect;
    private String image0;
    private String image1;
    private String image2;
    private String mark;

    public String getVehiclePartsCode() {
        return vehiclePartsCode;
    }

    public String getVehiclePartsDesc() {
        return vehiclePartsDesc;
    }

    public int getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(int iconUrl) {
        this.iconUrl = iconUrl;
    }

    public CommonType.PartsProblemListBean getDefect() {
        return defect;
    }

    public String getImage0() {
        return image0;
    }

    public void setImage0(String image0) {
        this.image0 = image0;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getMark() {
        return mark;
    }
}
