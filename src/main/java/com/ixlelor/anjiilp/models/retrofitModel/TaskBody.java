/*
 * Request body for accepting a task. It holds mission ids and type, extra info text, a token and a
 * list of vehicle descriptions, and every setter stores its value without checks.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import com.ixlelor.anjiilp.models.VehicleDescribtion;

import java.util.List;

/**
 * 类描述：接单提交的实体类
 */

public class TaskBody {
    private int missionId;
    private int missionType;
    private String otherInfo;
    /**
     * An int here, while WayBill keeps subMissionId as a long. Copying from a WayBill needs a
     * cast, and that cast can truncate values outside the int range.
     */
    private int subMissionId;
    /**
     * The token travels inside the body itself, so it has to be set on every instance before the
     * body is sent.
     */
    private String token;

    /**
     * Null until set, and the setter keeps the caller's list reference.
     */
    private List<VehicleDescribtion> vehicleDescribtionList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public int getMissionType() {
        return missionType;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }

    public int getSubMissionId() {
        return subMissionId;
    }

    public void setSubMissionId(int subMissionId) {
        this.subMissionId = subMissionId;
    }

    public List<VehicleDescribtion> getVehicleDescribtionList() {
        return vehicleDescribtionList;
    }

    public void setVehicleDescribtionList(List<VehicleDescribtion> vehicleDescribtionList) {
        this.vehicleDescribtionList = vehicleDescribtionList;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

}
