/*
 * Holds the detail of one commercial vehicle delivery, with car, driver, shipment, mission and
 * receiver data plus a list of position and time points. It also turns a typed click into the
 * screen that shows it. The typed dealWithClick starts either the quality screen or a PDF viewer,
 * passing the whole object as a Serializable extra, so every nested type must stay Serializable.
 * getUIVin builds display text from a string resource through AppGlobleParam's base context, which
 * must be set up before it is called.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.CommercialVehicleQSActivity;
import com.ixlelor.anjiilp.activity.PdfViewActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;

import java.io.Serializable;
import java.util.List;

/**
 * 新的数据模型
 *
 */

public class CommercialVehicleDetail extends BaseObject implements Serializable {

    private String carBrandImg;
    private String carColor;
    private String carName;
    private String destinationSpotDescription;
    private String driverMobile;
    /**
     * Defaults to an empty string, so getDriverName returns "" rather than null until a setter
     * stores null.
     */
    private String driverName = "";

    /**
     * Nested route data; stays null until set.
     */
    private OrderDetailsDTOBean orderDetailsDTO;
    private String planningArrivingTime;
    /**
     * retailerOrderId, missionId and subMissionId are primitive ints, so an unset value reads as
     * 0.
     */
    private int retailerOrderId;
    private String shipmentNo;
    private String vin;
    private int missionId;
    private int subMissionId;
    /**
     * getCarTime and qualityConfirmFileUrl also start empty; the latter is sent unchanged as the
     * PDF url.
     */
    private String getCarTime = "";
    private String qualityConfirmFileUrl = "";

    private String receiverPhone;   //收车人电话 查看联系方式

    private int missionType;    //1 一体化委托,2 厂物流委托,3 自主物流,4 定向落实

    public int getMissionType() {
        return missionType;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }
    public String getCarBrandImg() {
        return carBrandImg;
    }

    public void setCarBrandImg(String carBrandImg) {
        this.carBrandImg = carBrandImg;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getDestinationSpotDescription() {
        return destinationSpotDescription;
    }

    public void setDestinationSpotDescription(String destinationSpotDescription) {
        this.destinationSpotDescription = destinationSpotDescription;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getGetCarTime() {
        return getCarTime;
    }

    public void setGetCarTime(String getCarTime) {
        this.getCarTime = getCarTime;
    }


    public OrderDetailsDTOBean getOrderDetailsDTO() {
        return orderDetailsDTO;
    }

    public void setOrderDetailsDTO(OrderDetailsDTOBean orderDetailsDTO) {
        this.orderDetailsDTO = orderDetailsDTO;
    }

    public String getPlanningArrivingTime() {
        return planningArrivingTime;
    }

    public void setPlanningArrivingTime(String planningArrivingTime) {
        this.planningArrivingTime = planningArrivingTime;
    }

    public int getRetailerOrderId() {
        return retailerOrderId;
    }

    public void setRetailerOrderId(int retailerOrderId) {
        this.retailerOrderId = retailerOrderId;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getVin() {
        return vin;
    }
    public String getUIVin(){
        // Fills the VIN1 resource template with vin; String.format renders a null vin as the text
        // null.
        return String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.VIN1),vin);
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public String getQualityConfirmFileUrl() {
        return qualityConfirmFileUrl;
    }

    public void setQualityConfirmFileUrl(String qualityConfirmFileUrl) {
        this.qualityConfirmFileUrl = qualityConfirmFileUrl;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }



    /**
     * The untyped overload does nothing; only dealWithClick with a type opens a screen.
     */
    @Override
    public void dealWithClick(Context context, Bundle bundle) {

    }

    /**
     * Type 20 opens CommercialVehicleQSActivity and type 22 opens PdfViewActivity, each with this
     * object under the key object. Any other type starts nothing.
     */
    @Override
    public void dealWithClick(Context context, int type, Bundle bundle) {
        Intent intent;
        switch (type) {
            case 20:
                intent = new Intent(context, CommercialVehicleQSActivity.class);
                intent.putExtra("object", this);
                context.startActivity(intent);
                break;
            case 22:
                // The PDF screen also gets a title, a text under the key lable, and the url from
                // qualityConfirmFileUrl, which defaults to empty.
                Intent ipDF = new Intent(context, PdfViewActivity.class);
                ipDF.putExtra("object", this);
                ipDF.putExtra("title", "\u8f66\u8f86\u4ea4\u63a5\u8be6\u60c5");
                ipDF.putExtra("lable", "\u4ea4\u63a5\u4fe1\u606f\u672a\u751f\u6210\u3002");
                ipDF.putExtra("url", qualityConfirmFileUrl);
                context.startActivity(ipDF);
                break;

        }
    }

    /**
     * Wraps the details list; each entry pairs a position with a time, both kept as strings as
     * received.
     */
    public static class OrderDetailsDTOBean implements Serializable{
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        /**
         * Must remain Serializable, since it travels inside the intent extra together with its
         * parent.
         */
        public static class DetailsBean implements Serializable{
            private String position;
            private String time;

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
