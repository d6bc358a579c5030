/*
 * Adds shipment and mission ids to the list entry. When no bundle is given, it packs this object
 * into a new one before using the parent's click routing.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 运输中的 搬车单实体类
 *
 */

public class CommercialVehicleTask extends CommercialVehicleNew implements Serializable {
    private String shipmentNo;
    private int missionId;
    private int subMissionId;

    /**
     * With a null bundle the target receives this object under both object and CommercialVehicle,
     * since the parent adds the second key. A supplied bundle passes through unchanged here.
     */
    @Override
    public void dealWithClick(Context context,int type, Bundle bundle) {
        if (null == bundle) {
            bundle = new Bundle();
            bundle.putSerializable("object", this);
        }
        super.dealWithClick(context, type, bundle);
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public int getSubMissionId() {
        return subMissionId;
    }

    public void setSubMissionId(int subMissionId) {
        this.subMissionId = subMissionId;
    }
}
