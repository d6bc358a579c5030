/*
 * Serializable holder for one condition item: a code, its description and an isOk flag. isOk is a
 * boxed Boolean, so it is null until set, and unboxing it in a condition before then throws
 * NullPointerException. Inside VehicleTransferInfo the same simple name means its nested class,
 * which uses a primitive boolean.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;

public class VehicleDescribtion implements Serializable{
    private String descriptionCode;
    private String descriptionDesc;
    private  Boolean isOk;

    public String getDescriptionDesc() {
        return descriptionDesc;
    }

    public void setDescriptionDesc(String descriptionDesc) {
        this.descriptionDesc = descriptionDesc;
    }

    public String getDescriptionCode() {
        return descriptionCode;
    }

    public void setDescriptionCode(String descriptionCode) {
        this.descriptionCode = descriptionCode;
    }



    public Boolean getIsOk() {
        return isOk;
    }

    public void setIsOk(Boolean isOk) {
        this.isOk = isOk;
    }
}
