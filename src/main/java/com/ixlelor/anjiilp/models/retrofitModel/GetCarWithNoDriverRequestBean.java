/*
 * Request body that lists waybills together with a longitude and lantitude for each one. The outer
 * list starts empty, and each RequestBean is a plain serializable value with no checks on its
 * coordinates.
 */
package com.ixlelor.anjiilp.models.retrofitModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCarWithNoDriverRequestBean implements Serializable{
    /**
     * Starts as an empty ArrayList so callers can add entries straight away. After
     * setReceiveSendCarDTOList(null), though, the getter returns null.
     */
    private List<RequestBean> receiveSendCarDTOList = new ArrayList<>();

    public List<RequestBean> getReceiveSendCarDTOList() {
        return receiveSendCarDTOList;
    }

    public void setReceiveSendCarDTOList(List<RequestBean> receiveSendCarDTOList) {
        this.receiveSendCarDTOList = receiveSendCarDTOList;
    }

    public static class RequestBean implements Serializable {
        private int wayBillId;
        private double longitude;
        private double lantitude;

        public RequestBean() {}

        /**
         * Takes longitude before lantitude. Both are doubles, so swapped arguments compile without
         * error and quietly mix up the coordinates.
         */
        public RequestBean(int wayBillId, double longitude, double lantitude) {
            this.wayBillId = wayBillId;
            this.longitude = longitude;
            this.lantitude = lantitude;
        }

        public int getWayBillId() {
            return wayBillId;
        }

        public void setWayBillId(int wayBillId) {
            this.wayBillId = wayBillId;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLantitude() {
            return lantitude;
        }

        public void setLantitude(double lantitude) {
            this.lantitude = lantitude;
        }
    }
}
