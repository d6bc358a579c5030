/*
 * Base class for screens that start a scanner and act on the "vin" string it returns.
 * onActivityResult dispatches on the request code. It either passes the value back as a result,
 * opens the driver detail screen after a server lookup, opens the personal identity screen, or
 * looks up a vehicle's send or receive handover record. The protected fields hold the last scanned
 * value, the capture type and the driver id, and later calls use them. A subclass must set
 * mCaptureType and driverUserId before the scan returns, because those values are forwarded to the
 * handover screen.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 识别界面基类
 * <p>
 * scan  扫描
 *
 */
public class BaseCaptureActivity extends ViewControllerActivity {

    /**
     * These constants are used as request codes when starting the scanner, and onActivityResult
     * switches on them.
     */
    public static final int DRIVERIDENTITYACTIVITY = 1;//代驾拼车---》代驾
    public static final int PERSONIDENTITYACTIVITY = 3;//个人拼车
    public static final int COMMERCIALVEHICLEMASSTRANSFERACTIVITY = 7;//商用车大检接口
    public static final int MASSTRANSFERACTIVITY = 5;//乘用车大检接口
    public static final int SCANVIN = 6;//vin车扫描
    public static final int CLOSEACTIVITY = 1;//关闭当前界面

    /**
     * Holds the last scanned value. It is cleared when the scan is cancelled, and it becomes null
     * if a successful result has no "vin" extra.
     */
    protected String mVin = "";
    protected int mCaptureType;//1: 代驾司机;2:小批量物流;3:个人，4:商用车物流，5:乘用车物流
    /**
     * Default -1 until set; forwarded unchanged as the "driverUserId" extra of the handover
     * screen.
     */
    protected long driverUserId = -1;
    protected int subMissionId = -1;

    /**
     * Request codes that choose the handover direction; getMassTransferInfo turns them into
     * queryType 1 (send) and 2 (receive).
     */
    public static final int SURESENDCAR = 2;
    public static final int SURERECEIVECAR = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The else branch runs for any result other than RESULT_OK, or when there is no data, and
        // resets mVin. A successful result with an empty "vin" dispatches nothing.
        if (data != null && resultCode == Activity.RESULT_OK) {
            mVin = data.getStringExtra("vin");
            if (!TextUtils.isEmpty(mVin)) {
                switch (requestCode) {
                    case SCANVIN:
                        // Returns the scanned value to this activity's own caller with result code
                        // RESULT_CANCELED. The activity is not finished here.
                        Intent intent=new Intent();
                        intent.putExtra("vin",mVin);
                        setResult(Activity.RESULT_CANCELED,intent);
                        break;
                    case DRIVERIDENTITYACTIVITY:
                        HttpManager
                                .getApiStoresSingleton()
                                .getDriverDetail(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), mVin)
                                .subscribeOn(Schedulers.io())//被观察者
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())//观察者
                                .subscribe(new RxCallBack<MyResult<DriverIdentity>>(mContext) {
                                    @Override
                                    public void onSuccess(MyResult<DriverIdentity> driverIdentityMyResult) {
                                        // The detail screen opens only when the server returned
                                        // data for the scanned value; a null payload does nothing.
                                        if (driverIdentityMyResult.getData() != null) {
                                            Intent intent = new Intent(mContext, DriverIdentityActivity.class);
                                            intent.putExtra("object", driverIdentityMyResult.getData());
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onError(MyResult<DriverIdentity> driverIdentityMyResult) {

                                    }

                                    @Override
                                    public void onFail(Throwable e) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                        break;
                    case PERSONIDENTITYACTIVITY:
                        // The scanned value is not passed on to the personal identity screen; only
                        // the screen is opened.
                        intent = new Intent(this, PersonIdentityActivity.class);
                        startActivity(intent);
                        break;
                    case SURESENDCAR://发车交接清单
                        // The scanned value is sent as the vehicle QR code. For example, request
                        // code SURESENDCAR (2) sends queryType "1", and the capture type goes to
                        // the next screen as "type".
                        getMassTransferInfo(mVin, mCaptureType, 1, driverUserId);
                        break;
                    case SURERECEIVECAR://接车交接清单
                        getMassTransferInfo(mVin, mCaptureType, 2, driverUserId);
                        break;
                }

            }
        } else {
            mVin = "";
        }
    }

    /**
     * 获取乘用车接口数据
     *
     * @param qsCode     二维码字符串
     * @param type       类型
     * @param queryType  查询类型：1：发车；2：接车
     * @param DriverId   司机id
     */
    private void getMassTransferInfo(String qsCode, final int type, final int queryType, final long DriverId) {
        // The token, QR code and queryType are sent as one parameter map, with queryType turned
        // into a string.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("vehicleQrCode", qsCode);
        params.put("queryType", String.valueOf(queryType));
        HttpManager
                .getApiStoresSingleton()
                .getVehicleExchangeStatusInfo(params)
                .subscribeOn(Schedulers.io())//被观察者
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//观察者
                .subscribe(new RxCallBack<MyResult<VehicleTransferInfo>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {
                        VehicleTransferInfo vehicle = vehicleTransferInfoMyResult.getData();
                        // Only a non-null transfer record opens MassTransferActivity; DriverId and
                        // type are the values captured when the request was made.
                        if (vehicle != null) {
                            Intent intent = new Intent(mContext, MassTransferActivity.class);
                            intent.putExtra("object", vehicle);
                            intent.putExtra("driverUserId", DriverId);
                            intent.putExtra("type", type);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
