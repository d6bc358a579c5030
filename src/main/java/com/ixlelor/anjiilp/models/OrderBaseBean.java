/*
 * Every getUI getter here returns an empty string and both dealWithClick overloads do nothing, so
 * these serve as blank defaults that any type built on this one can override.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;

public class OrderBaseBean extends BaseObject{

    public String getUICreateTime() {
        return "";
    }

    public String getUICurrentPosition() {
        return "";
    }

    public String getUIVin() {
        return "";
    }

    public String getUIBrandId() {
        return "";
    }

    public String getUICarType() {
        return "";
    }

    @Override
    public void dealWithClick(Context context, Bundle object) {

    }

    @Override
    public void dealWithClick(Context context, int type, Bundle object) {

    }
}
