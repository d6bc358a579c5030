/*
 * Represents one order for list display, acts on list-item clicks, and can be passed between
 * screens as a Parcelable. The UI getters prefer this order's own data, reading only the first
 * waybill in wayBillDTOList for position and VIN, and fall back to the superclass values when it
 * is missing. dealWithClick maps a click type to an action. It can open the pay center, transport
 * detail or evaluation screen with this order attached. It can also post a payment record built
 * from the order and the summed car counts of its waybills, or query the first waybill's vehicle
 * handover state to choose between the transfer screen and the scanner.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.activity.EvaluationActivity;
import com.ixlelor.anjiilp.activity.MassTransferActivity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.activity.ReceiveCarListEleActivity;
import com.ixlelor.anjiilp.activity.TransportDetailActivity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的订单
 */
public class MyOrder extends OrderBaseBean implements Parcelable {
    private static final String TAG = MyOrder.class.getSimpleName();

    /**
     * Sent as the text value of payAmount in the type 5 payment request.
     */
    private String finialPrice;

    /**
     * Selection flag for the list UI; it is parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean checked = false;

    private int orderId;
    private String orderSeq;
    private String orderCreateTime;
    private String orderStatus;
    private String updateTime;
    private int carNum;
    /**
     * Only element 0 feeds the display getters and the type 12 lookup, while every element's car
     * count goes into payCount.
     */
    private List<WayBill> wayBillDTOList;
    private String fromCityAddress;
    private String toCityAddress;

    public MyOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place without the other shifts every later read and corrupts the rebuilt
     * order.
     */
    protected MyOrder(Parcel in) {
        orderId = in.readInt();
        orderSeq = in.readString();
        orderCreateTime = in.readString();
        carNum = in.readInt();
        // Rebuilt through WayBill.CREATOR, so WayBill must stay Parcelable and its own read and
        // write orders must match.
        wayBillDTOList = in.createTypedArrayList(WayBill.CREATOR);
        fromCityAddress = in.readString();
        toCityAddress = in.readString();
        finialPrice = in.readString();
        // The byte is read back as a boolean, and any nonzero value counts as checked.
        checked = in.readByte() != 0;
        orderStatus = in.readString();
        updateTime = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild orders passed in Intent extras such as "orderobject";
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<MyOrder> CREATOR = new Creator<MyOrder>() {
        @Override
        public MyOrder createFromParcel(Parcel in) {
            return new MyOrder(in);
        }

        @Override
        public MyOrder[] newArray(int size) {
            return new MyOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract with the Parcel constructor: orderId, orderSeq,
        // orderCreateTime, carNum, waybills, both cities, finialPrice, checked, orderStatus, then
        // updateTime.
        dest.writeInt(orderId);
        dest.writeString(orderSeq);
        dest.writeString(orderCreateTime);
        dest.writeInt(carNum);
        dest.writeTypedList(wayBillDTOList);
        dest.writeString(fromCityAddress);
        dest.writeString(toCityAddress);
        dest.writeString(finialPrice);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(orderStatus);
        dest.writeString(updateTime);
    }

    public String getFinialPrice() {
        return finialPrice;
    }

    public void setFinialPrice(String finialPrice) {
        this.finialPrice = finialPrice;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public List<WayBill> getWayBillDTOList() {
        return wayBillDTOList;
    }

    public void setWayBillDTOList(List<WayBill> wayBillDTOList) {
        this.wayBillDTOList = wayBillDTOList;
    }

    public String getFromCityAddress() {
        return fromCityAddress;
    }

    public void setFromCityAddress(String fromCityAddress) {
        this.fromCityAddress = fromCityAddress;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getToCityAddress() {
        return toCityAddress;
    }

    public void setToCityAddress(String toCityAddress) {
        this.toCityAddress = toCityAddress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * UI 交互----------------------------------------------------
     */
    /**
     * 相应的 view 显示的具体内容
     */
    @Override
    public String getUICreateTime() {
        // Falls back to the superclass creation time when orderCreateTime is null or empty.
        return !TextUtils.isEmpty(orderCreateTime) ? orderCreateTime : super.getUICreateTime();
    }

    @Override
    public String getUICurrentPosition() {
        // Uses only the first waybill's dispatch place, and only when the list has entries and
        // that place is non-empty; otherwise the superclass value is shown.
        if (!CollectionUtil.isEmpty(wayBillDTOList) && !TextUtils.isEmpty(wayBillDTOList.get(0).getDispatchPlace())) {
            // Any exception while rereading the first waybill falls back to the superclass
            // position instead of failing the row.
            try {
                return wayBillDTOList.get(0).getDispatchPlace();
            } catch (Exception e) {
                e.printStackTrace();
                return super.getUICurrentPosition();
            }
        } else
            return super.getUICurrentPosition();
    }

    @Override
    public String getUIVin() {
        // Same rule as the position getter: the first waybill's VIN if it is present and
        // non-empty, otherwise the superclass VIN.
        if (!CollectionUtil.isEmpty(wayBillDTOList) && !TextUtils.isEmpty(wayBillDTOList.get(0).getVin())) {
            try {
                return wayBillDTOList.get(0).getVin();
            } catch (Exception e) {
                e.printStackTrace();
                return super.getUIVin();
            }
        } else
            return super.getUIVin();
    }

    @Override
    public String getUIBrandId() {
        return super.getUIBrandId();
    }

    @Override
    public String getUICarType() {
        return super.getUICarType();
    }

    /**
     * A click without a type does nothing for an order; navigation goes through the typed
     * overloads.
     */
    @Override
    public void dealWithClick(Context context, Bundle bundle) {

    }

    @Override
    public void dealWithClick(Context context, int type, Bundle bundle) {
        // Forwards with a null listener, so callers of the three-argument form get no result
        // callback.
        dealWithClick(context, type, bundle, null);
    }

    public void dealWithClick(Context context, int type, Bundle bundle, OnResultListener onResultListener) {
        // Each type picks one action; types not listed below, such as 3, only log an unknown-type
        // message.
        switch (type) {
            case 1:
                Intent i = new Intent(context, PayCenterActivity.class);
                // The pay center receives the order sequence separately under "OrderSeq", as well
                // as the whole order under "orderobject".
                i.putExtra("OrderSeq", orderSeq);
                i.putExtra("orderobject", this);
                context.startActivity(i);
                break;
            // Types 2 and 4 share the transport detail screen.
            case 2:
            case 4:
                KLog.i(TAG, "运输详情");
                Intent iTrans = new Intent(context, TransportDetailActivity.class);
                iTrans.putExtra("orderobject", this);
                context.startActivity(iTrans);
                break;

            case 5:
                // Builds the payment record from this order. payCount is the summed car count of
                // all waybills, payAmount is finialPrice, paySeq is orderSeq, and createTime is
                // sent as an empty string.
                Map<String, Object> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("payCount", getChoosedCount());
                params.put("payAmount", finialPrice);
                params.put("payFrom", "4");
                params.put("payType", 0);
                params.put("paySeq", orderSeq);
                params.put("payStatus", 0);
                // createUser is the member id read from the current passport identity for this
                // context.
                params.put("createUser", PassportClientBase.GetCurrentPassportIdentity(context).getUser().getMemberId());
                params.put("createTime", "");
                // JSONObject(Map) turns the map into a JSON object, so payType 0 stays a number
                // while payFrom "4" stays a quoted string.
                JSONObject result = new JSONObject(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
                // The request runs on the io scheduler, and its callbacks are delivered on the
                // Android main thread.
                HttpManager.getApiStoresSingleton().savePay("client_credentials", body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Pay>>(context) {
                            @Override
                            public void onSuccess(MyResult<Pay> payMyResult) {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onError(MyResult<Pay> payMyResult) {

                            }

                            @Override
                            public void onFail(Throwable e) {

                            }
                        });
                break;
            case 6:
                Intent iEvaluation = new Intent(context, EvaluationActivity.class);
                iEvaluation.putExtra("orderobject", this);
                context.startActivity(iEvaluation);
                break;
            case 12:
                // With no waybills the click does nothing; otherwise the first waybill supplies
                // the sub-mission id and the driver id.
                if (!CollectionUtil.isEmpty(wayBillDTOList)) {
                    final WayBill wayBill = wayBillDTOList.get(0);
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
                    params1.put("subMissionId", wayBill.getSubMissionId());
                    // queryType is sent as the string "2", not as an int, because the value is
                    // built with String.valueOf.
                    params1.put("queryType", String.valueOf(2));
                    // The driver id is read before the request and declared final so the anonymous
                    // callback below can capture it.
                    final long driverId = wayBill.getDlvUserId();
                    HttpManager.getApiStoresSingleton().getVehicleExchangeStatusInfo(params1)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxCallBack<MyResult<VehicleTransferInfo>>(context) {
                                @Override
                                public void onSuccess(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {
                                    VehicleTransferInfo vehicle = vehicleTransferInfoMyResult.getData();
                                    // A non-null transfer record opens the transfer screen with
                                    // that record and the driver id, using type 4; a null record
                                    // opens the scanner instead.
                                    if (vehicle != null) {
                                        Intent intent = new Intent(context, MassTransferActivity.class);
                                        intent.putExtra("object", vehicle);
                                        intent.putExtra("driverUserId", driverId);
                                        intent.putExtra("type", 4);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, CaptureActivity.class);
                                        intent.putExtra("driverUserId", driverId);
                                        intent.putExtra("type", 4);
                                        // The scanner is launched for a result with request code 4
                                        // only when the context is a ReceiveCarListEleActivity,
                                        // which then receives the result; with any other context
                                        // nothing starts.
                                        if (context instanceof ReceiveCarListEleActivity) {
                                            ((ReceiveCarListEleActivity) context).startActivityForResult(intent, 4);
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onError(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {

                                }

                                @Override
                                public void onFail(Throwable e) {

                                }
                            });
                }
                break;
            default:
                KLog.i("Myorder", "未知type");
        }
    }

    /**
     * Sums getCarNum over every waybill; for example, waybills with 2 and 3 cars give 5, and a
     * null or empty list gives 0.
     */
    private int getChoosedCount() {
        int countTemp = 0;
        if (!CollectionUtil.isEmpty(wayBillDTOList)) {
            for (int i = 0; i < wayBillDTOList.size(); i++) {
                countTemp += wayBillDTOList.get(i).getCarNum();
            }
        }
        return countTemp;
    }

    /**
     * Callback type accepted by the four-argument dealWithClick.
     */
    public interface OnResultListener {
        void OnResultListener();
    }
}
