/*
 * Represents one commercial vehicle entry in the retailer's receive, evaluate and received lists,
 * and maps a click on it to the matching screen. The untyped dealWithClick derives a type from
 * detailOpenMode through getType. The typed overload then puts this object into a Bundle under
 * CommercialVehicle and starts the activity for that type. getDes and the getUI methods build
 * display text from string resources through AppGlobleParam's base context, so that singleton must
 * hold a context first. CommercialVehicleTask extends this class and reuses the same click
 * routing.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.CommercialEvaluationActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleMassInfoActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleReceiveCarListActivity;
import com.ixlelor.anjiilp.activity.TransportDetailsActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.socks.library.KLog;

import java.io.Serializable;

/**
 * 新的数据模型
 *
 */

public class CommercialVehicleNew extends BaseObject implements Serializable {
    /**
     * Plain string names; within this class only the three form names below are compared, against
     * detailOpenMode in getType.
     */
    public static final String GETRETAILERRECEIVECARLIST = "getRetailerReceiveCarList";
    public static final String GETRETAILERRECEIVECARLISTWITHDRIVER = "getRetailerReceiveCarListWithDriver";
    public static final String GETRETAILERRECEIVEDCARLIST = "getRetailerReceivedCarList";
    public static final String GETRETAILERWAITFOREVALUATE = "getRetailerWaitForEvaluate";
    public static final String SEARCHALL = "searchAll";
    public static final String RECEIVECARFORM = "ReceiveCarForm";
    public static final String EVALUATEFORM = "EvaluateForm";
    public static final String VEHICLEEXCHANGESTATUSFORM = "VehicleExchangeStatusForm";

    /**
     * Type codes accepted by getDes; each one selects which field is put into its resource
     * template.
     */
    public static final int WAIT_RECEIVE = 1;
    public static final int WAIT_EVALUATE = 2;
    public static final int HAD_RECEIVE = 3;

    private String carBrandImg;
    private String carColor;
    private int id;
    private String carName;
    /**
     * planningArrivingTime and vin start as empty strings, so the formatted texts show nothing
     * rather than null before they are set. getCarTime has no such default.
     */
    private String planningArrivingTime = "";
    private String getCarTime;
    private int retailerOrderId;
    private String vin = "";
    private String driverMobile;
    private String driverName = "";
    private String date;
    private String detailOpenMode;
    private int receiveEvaluteId;

    @Override
    public void dealWithClick(Context context, Bundle bundle) {
        // For example, detailOpenMode EvaluateForm makes getType return 17, which opens
        // CommercialEvaluationActivity. An unknown or null mode gives 0 and only logs.
        dealWithClick(context,getType(),bundle);
    }

    @Override
    public void dealWithClick(Context context, int type,Bundle bundle) {
        Intent intent;
        // A null bundle is replaced with a fresh one, while a caller's bundle is modified in place
        // by the putSerializable calls below.
        if (bundle == null) {
            bundle = new Bundle();
        }
        switch (type) {
            case 16:
                intent = new Intent(context, TransportDetailsActivity.class);
                bundle.putSerializable("CommercialVehicle", this);
                // putExtras copies the bundle's entries into the intent, so the target reads
                // CommercialVehicle directly from its extras.
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 17:
                Intent intentE = new Intent(context, CommercialEvaluationActivity.class);
                bundle.putSerializable("CommercialVehicle", this);
                // Unlike types 16 and 18, the bundle is nested as one extra named bundle, so
                // CommercialEvaluationActivity must unwrap it first.
                intentE.putExtra("bundle", bundle);
                context.startActivity(intentE);
                break;

            case 18:
                Intent intentM = new Intent(context, CommercialVehicleMassInfoActivity.class);
                bundle.putSerializable("CommercialVehicle", this);
                intentM.putExtras(bundle);
                context.startActivity(intentM);
                break;
            case 21:
                // The scanner gets type 7 and request code 7. It is started only when context is a
                // CommercialVehicleReceiveCarListActivity; otherwise the click does nothing.
                Intent intentCapture = new Intent(context, CaptureActivity.class);
                intentCapture.putExtra("type", 7);
                // 扫码结果需回传给收车列表页
                if (context instanceof CommercialVehicleReceiveCarListActivity) {
                    ((CommercialVehicleReceiveCarListActivity) context).startActivityForResult(intentCapture, 7);
                }
                break;
                default:
                    KLog.i("未知点击事件");
                break;
        }
    }

    /**
     * WAIT_RECEIVE formats planningArrivingTime, WAIT_EVALUATE formats driverName and HAD_RECEIVE
     * formats getCarTime into their templates; any other type returns an empty string.
     */
    public String getDes(int type) {
        String s = "";
        switch (type) {
            case WAIT_RECEIVE:
                s = String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.expect_arrive),planningArrivingTime);
                break;
            case WAIT_EVALUATE:
                s = String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.driver),driverName);
                break;
            case HAD_RECEIVE:
                s = String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.actual_arrive),getCarTime);
                break;
        }
        return s;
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


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetailOpenMode() {
        return detailOpenMode;
    }

    public void setDetailOpenMode(String detailOpenMode) {
        this.detailOpenMode = detailOpenMode;
    }


    public String getGetCarTime() {
        return getCarTime;
    }

    public void setGetCarTime(String getCarTime) {
        this.getCarTime = getCarTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlanningArrivingTime() {
        return planningArrivingTime;
    }

    /**
     * Produces the same text as getDes(WAIT_RECEIVE).
     */
    public String getUIPlanningArrivingTime() {
        return String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.expect_arrive),planningArrivingTime);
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

    public String getVin() {
        return vin;
    }

    public String getUIVin() {
        return String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.VIN1),vin);
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    /**
     * Always returns an empty string; no position is stored on this class.
     */
    public String getCurrentPosition() {
        return "";
    }

    public int getReceiveEvaluteId() {
        return receiveEvaluteId;
    }

    public void setReceiveEvaluteId(int receiveEvaluteId) {
        this.receiveEvaluteId = receiveEvaluteId;
    }

    /**
     * Maps detailOpenMode to a click type: ReceiveCarForm gives 16, EvaluateForm 17,
     * VehicleExchangeStatusForm 18, and anything else 0. The constant is the receiver of equals,
     * so a null mode gives 0 instead of throwing.
     */
    private int getType(){
        int type = 0;
        if (RECEIVECARFORM.equals(detailOpenMode)) {
            type = 16;
        } else if (EVALUATEFORM.equals(detailOpenMode)) {
            type = 17;
        } else if (VEHICLEEXCHANGESTATUSFORM.equals(detailOpenMode)) {
            type = 18;
        }
        return type;
    }
}
