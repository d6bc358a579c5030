/*
 * Handles the "vin" value returned from a capture screen and routes it by request code. It can
 * look up a driver, open person identity, or look up a vehicle's transfer status for sending or
 * receiving. The returned value is kept in mVin. The driver and vehicle lookups run on the io
 * scheduler and, on a non-null result, start the matching activity with it. Their error and
 * failure callbacks do nothing. mCaptureType and driverUserId are read at the moment the result
 * arrives and are passed along as they are.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.DriverIdentityActivity;
import com.ixlelor.anjiilp.activity.MassTransferActivity;
import com.ixlelor.anjiilp.activity.PersonIdentityActivity;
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

public class BaseCaptureFragment extends PullToRefreshListViewFragment{
    /**
     * Request codes and action codes share this int space. DRIVERIDENTITYACTIVITY and
     * CLOSEACTIVITY are both 1, so a switch on the code can't tell them apart.
     */
    public static final int DRIVERIDENTITYACTIVITY = 1;
    public static final int CLOSEACTIVITY=1;

    public static final int SURESENDCAR = 2;
    public static final int PERSONIDENTITYACTIVITY = 3;
    public static final int SURERECEIVECAR = 4;
    public static final int MASSTRANSFERACTIVITY = 5;
    public static final int SCANVIN = 6;

    protected int mCaptureType;


    protected String mVin = "";
    /**
     * -1 is sent as the driver id unless a value is assigned before the scan result arrives.
     */
    protected long driverUserId=-1;

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or without a non-empty "vin" extra, is dropped before any request
        // or screen starts.
        if (data == null) {
            return;
        }

        mVin = data.getStringExtra("vin");
        if (TextUtils.isEmpty(mVin)) {
            return;
        }
        switch (requestCode) {
            case PERSONIDENTITYACTIVITY:
                // The person identity screen is opened without the scanned value.
                Intent intent = new Intent(context, PersonIdentityActivity.class);
                startActivity(intent);
                break;
            case DRIVERIDENTITYACTIVITY:
                // The scanned value is sent as the driver lookup key together with the access
                // token.
                HttpManager.getApiStoresSingleton().getDriverDetail(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token(), mVin)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<DriverIdentity>>(context) {


                            @Override
                            public void onSuccess(MyResult<DriverIdentity> driverIdentityMyResult) {
                                // A response with no data opens nothing.
                                if (driverIdentityMyResult.getData() != null) {
                                    Intent intent = new Intent(context, DriverIdentityActivity.class);
                                    intent.putExtra("object", driverIdentityMyResult.getData());
                                    context.startActivity(intent);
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
            case SCANVIN:
                Intent intentVin = new Intent();
                intentVin.putExtra("vin", mVin);
                break;
            case SURESENDCAR:
                // Sending and receiving share one lookup and differ only in queryType, 1 for
                // sending and 2 for receiving; mCaptureType goes along as the screen's type.
                getMassTransferInfo(mVin, mCaptureType, 1, driverUserId);
                break;
            case SURERECEIVECAR:
                getMassTransferInfo(mVin, mCaptureType, 2, driverUserId);
                break;

        }
    }

    /**
     * 获取车辆信息
     */
    private void getMassTransferInfo(String qsCode, final int type, int queryType, final long driverId) {
        // The request parameters are the access token, the scanned code as vehicleQrCode, and
        // queryType as a string, such as "2" for a receive.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
        params.put("vehicleQrCode", qsCode);
        params.put("queryType", String.valueOf(queryType));
        HttpManager.getApiStoresSingleton().getVehicleExchangeStatusInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<VehicleTransferInfo>>(context) {

                    @Override
                    public void onSuccess(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {
                        VehicleTransferInfo vehicle = vehicleTransferInfoMyResult.getData();
                        if (vehicle != null) {
                            // MassTransferActivity gets the vehicle info, the driver id and the
                            // type passed in; when getData is null, nothing opens.
                            Intent intent = new Intent(context, MassTransferActivity.class);
                            intent.putExtra("object", vehicle);
                            intent.putExtra("driverUserId", driverId);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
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
