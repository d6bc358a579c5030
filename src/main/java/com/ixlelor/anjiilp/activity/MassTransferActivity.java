/*
 * Shows one vehicle's handover details from the "object" extra and lets the driver confirm sending
 * (type 2) or receiving (type 4) it. initViewParams fills the views and the parts and damage
 * lists, then initLocationSDK starts a location request whose first fix is kept in mBDLocation.
 * Pressing the confirm button opens a dialog; on OK a request is built from the vehicle data,
 * driverUserId and that location and sent with Retrofit and RxJava. On success a toast is shown
 * and the screen closes through onResultListener. Tapping the fuel field opens a gauge dialog.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ListVehicleDescribtionAdapter;
import com.ixlelor.anjiilp.adapter.ListVehiclePartsAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.listener.OnResultListener;
import com.ixlelor.anjiilp.models.ReceiveOrSendCarBean;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.models.retrofitModel.ReceiveCarBody;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilp.view.OilMeter;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车辆交接确认界面
 */

public class MassTransferActivity extends BaseActivity implements View.OnClickListener {

    private MyImageView ivBrand;
    private TextView tvBrand;
    private TextView tvIsNew;
    private TextView tvPlateNumber;
    private TextView tvColor;
    private TextView tvVin;
    private TextView tvKm;
    private TextView tvOil;
    private LinearLayout llBasicInfo;
    private LinearLayout llPartsInfo;
    private LinearLayout llOtherInfo;
    private MyListView mlvVehicleParts;
    private MyListView mlvVehicleDescribtion;
    private ScrollView scrollView;
    private TextView other_text;
    private Button mSureBtn;

    //交接类型 2发车  4收车
    private int type;
    //司机ID
    private long driverUserId;
    /**
     * Read from the "object" extra and dereferenced right away in initViewParams, so the screen
     * needs it to start.
     */
    private VehicleTransferInfo vehicleTransferInfo;
    /**
     * Replaced by the vehicle state's list; the initial empty list remains only if that lookup
     * throws.
     */
    private ArrayList<VehicleTransferInfo.VehicleParts> vehiclePartsList = new ArrayList<>();
    /**
     * Replaced by the vehicle state's list; it may become null if the state holds no list.
     */
    private ArrayList<VehicleTransferInfo.VehicleDescribtion> vehicleDescriptionList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masstransfe_layoutr);
        initViewParams();
        // Location starts after the views are built; until the first fix arrives, mBDLocation is
        // the empty BDLocation created when the field is initialised.
        initLocationSDK();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // The default 0 matches neither 2 nor 4, so the confirm button then does nothing.
        type = getIntent().getIntExtra("type", 0);
        // Holds -1 when the caller passed no driver ID, and that value is sent as it is.
        driverUserId = getIntent().getLongExtra("driverUserId", -1);
        vehicleTransferInfo = (VehicleTransferInfo) getIntent().getSerializableExtra("object");

        ivBrand = (MyImageView) findViewById(R.id.ivBrand);
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        tvIsNew = (TextView) findViewById(R.id.tvIsNew);
        tvPlateNumber = (TextView) findViewById(R.id.tvPlateNumber);
        tvColor = (TextView) findViewById(R.id.tvColor);
        tvVin = (TextView) findViewById(R.id.tvVin);
        tvKm = (TextView) findViewById(R.id.tvKm);
        tvOil = (TextView) findViewById(R.id.tvOil);
        other_text = (TextView) findViewById(R.id.other_text);

        llBasicInfo = (LinearLayout) findViewById(R.id.llBasicInfo);
        llPartsInfo = (LinearLayout) findViewById(R.id.llPartsInfo);
        llOtherInfo = (LinearLayout) findViewById(R.id.llOtherInfo);

        mlvVehicleParts = (MyListView) findViewById(R.id.mlvVehicleParts);
        mlvVehicleDescribtion = (MyListView) findViewById(R.id.mlvVehicleDescribtion);
        mSureBtn = (Button) findViewById(R.id.sureBtn);

        scrollView = (ScrollView) findViewById(R.id.scroll);
        tvOil.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        tvBrand.setText(vehicleTransferInfo.getBrand() + "  " + vehicleTransferInfo.getModel());
        tvIsNew.setVisibility(View.VISIBLE);
        // The label reads new car or second-hand car according to the isNew flag.
        if (vehicleTransferInfo.getIsNew())
            tvIsNew.setText(mContext.getString(R.string.new_car));
        else
            tvIsNew.setText(mContext.getString(R.string.second_hand_car));
        tvPlateNumber.setText(vehicleTransferInfo.getPlateNumber());
        tvColor.setText(vehicleTransferInfo.getColorDesc());
        tvVin.setText(vehicleTransferInfo.getVin());
        // The unit text is appended, e.g. 1200 becomes "1200公里".
        tvKm.setText(vehicleTransferInfo.getKilometers() + "公里");
        ivBrand.setImage(vehicleTransferInfo.getBrandUrl());

        llBasicInfo.setOnClickListener(this);
        llPartsInfo.setOnClickListener(this);
        llOtherInfo.setOnClickListener(this);
        // Each section is filled in its own try block, so a missing vehicle state skips only that
        // section and the rest of the screen still builds.
        try {
            vehiclePartsList = vehicleTransferInfo.getVehicleState().getVehiclePartsList();
            // An empty or null parts list is shown as one "全部正常" row with an empty detail, so the
            // section is never blank. When the list came back empty rather than null, the row is
            // added to the vehicle state's own list.
            if (CollectionUtil.isEmpty(vehiclePartsList)) {
                if (vehiclePartsList == null) {
                    vehiclePartsList = new ArrayList<>();
                }
                vehiclePartsList.add(new VehicleTransferInfo.VehicleParts("全部正常", ""));
            }
            mlvVehicleParts.setAdapter(new ListVehiclePartsAdapter(mContext, vehiclePartsList));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            vehicleDescriptionList = vehicleTransferInfo.getVehicleState().getVehicleDescriptionList();
            // The description list goes to its adapter as returned, with no placeholder row.
            mlvVehicleDescribtion.setAdapter(new ListVehicleDescribtionAdapter(mContext, vehicleDescriptionList));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            other_text.setText(vehicleTransferInfo.getVehicleState().getOtherInfo());

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Returns the scroll position to the top after all content is filled.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOil:   //油量显示
                View imgEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_oil, null);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                OilMeter oilMeter = (OilMeter) imgEntryView.findViewById(R.id.oil);
                // Converts the percentage into the 0 to 1 fraction the gauge takes, e.g. a
                // fuelPercent of 75 gives 0.75.
                float residualOilVolume = (float) (vehicleTransferInfo.getFuelPercent() * 1.0 / 100);
                oilMeter.setResidualOilVolume(residualOilVolume); //剩余油量
                oilMeter.setSwitchOffStir(true);
                dialog.setView(imgEntryView); // 自定义dialog
                dialog.show();
                // 点击布局时关闭对话框
                imgEntryView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.sureBtn:
                // Dispatches by handover type; for any other type the button does nothing.
                switch (type) {
                    case 2: //司机发车
                        sureSend();
                        break;
                    case 4: //司机收车
                        sureReceive();
                        break;
                }
                break;

        }
    }

    /**
     * 司机发车
     */
    private void sureSend() {
        // The API call runs only when the user presses 确定; the cancel callback is empty.
        MyDialogFragment fragment = new MyDialogFragment(mContext.getString(R.string.sure_mass_prompt), "", "确定", "取消",
                new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("vin", vehicleTransferInfo.getVin());
                        params.put("wayBillId", vehicleTransferInfo.getWayBillId());
                        params.put("taskId", vehicleTransferInfo.getTaskId());
                        params.put("subMissionId", vehicleTransferInfo.getSubMissionId());
                        params.put("dlvUserId", driverUserId);
                        // A coordinate equal to Double.MIN_VALUE is sent as 0; the latitude key is
                        // spelled "lantitude" as the request uses it.
                        params.put("longitude", mBDLocation.getLongitude() == Double.MIN_VALUE ? 0 : mBDLocation.getLongitude());
                        params.put("lantitude", mBDLocation.getLatitude() == Double.MIN_VALUE ? 0 : mBDLocation.getLatitude());
                        // paperFlag is always sent as 0 from this screen.
                        params.put("paperFlag", 0);
                        JSONObject jsonObject = new JSONObject(params);
                        // The map is serialised to a JSON object and sent as an application/json
                        // body.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


                        // Authorised with the current passport's access token. The request runs on
                        // the io scheduler and the callbacks run on the main thread, so they can
                        // show toasts and close the screen.
                        HttpManager.getApiStoresSingleton().sendCar(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                Toast.makeText(mContext, "发车成功", Toast.LENGTH_SHORT).show();
                                // A successful send closes this screen through onResultListener;
                                // errors and failures leave it open with no message.
                                if (onResultListener != null) {
                                    onResultListener.onResultListener();
                                }
                            }

                            @Override
                            public void onError(MyResult<String> stringMyResult) {

                            }

                            @Override
                            public void onFail(Throwable e) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {

            }
        }, null, false, false);
        fragment.setHidenClose(false);
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * 司机收车
     */
    private void sureReceive() {
        MyDialogFragment fragment = new MyDialogFragment(mContext.getString(R.string.sure_mass_prompt), "", "确定", "取消",
                new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {
                        // Receive sends the same values as send but as a typed bean, with
                        // driverUserId as driverId and the same Double.MIN_VALUE-to-0 rule for
                        // coordinates.
                        ReceiveOrSendCarBean beanR = new ReceiveOrSendCarBean();
                        beanR.setPaperFlag(0);
                        beanR.setDriverId(driverUserId);
                        beanR.setSubMissionId(vehicleTransferInfo.getSubMissionId());
                        beanR.setTaskId(vehicleTransferInfo.getTaskId());
                        beanR.setVin(vehicleTransferInfo.getVin());
                        beanR.setWayBillId(vehicleTransferInfo.getWayBillId());
                        beanR.setLantitude(mBDLocation.getLatitude() == Double.MIN_VALUE ? 0 : mBDLocation.getLatitude());
                        beanR.setLongitude(mBDLocation.getLongitude() == Double.MIN_VALUE ? 0 : mBDLocation.getLongitude());
                        // The receive body takes a list of handovers, so the single bean is
                        // wrapped in a one-item list inside ReceiveCarBody.
                        List<ReceiveOrSendCarBean> list = new ArrayList<>();
                        list.add(beanR);
                        ReceiveCarBody receiveCarBody = new ReceiveCarBody();
                        receiveCarBody.setReceiveSendCarDTOList(list);
                        HttpManager.getApiStoresSingleton().receiveCar(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), receiveCarBody).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                Toast.makeText(mContext, "收车成功", Toast.LENGTH_SHORT).show();
                                if (onResultListener != null) {
                                    onResultListener.onResultListener();
                                }
                            }

                            @Override
                            public void onError(MyResult<String> stringMyResult) {
                                // Unlike send, a server error here is shown in an alert with the
                                // returned message.
                                StringHelper.AlertDialog(mContext, stringMyResult.getMessage(), null);
                            }

                            @Override
                            public void onFail(Throwable e) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {

            }
        }, null, false, false);
        fragment.setHidenClose(false);
        fragment.show(getSupportFragmentManager(), "");

    }

    /**
     * Shared by both handover paths, so any successful call ends the activity.
     */
    private OnResultListener onResultListener = new OnResultListener() {
        @Override
        public void onResultListener() {
            finish();
        }
    };

    /**
     * 实例化定位服务
     */
    public LocationClient mLocationClient = null;
    /**
     * Starts as an empty BDLocation, so the confirm handlers can read coordinates even before a
     * fix arrives.
     */
    private BDLocation mBDLocation = new BDLocation();
    /**
     * 实现实位回调监听
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Keeps the first fix and stops the client, so a request sends the location from
            // shortly after the screen opened, not a fresh one.
            mBDLocation = location;
            mLocationClient.stop();

        }
    };

    /**
     * This per-screen client is separate from the one in MainApplication; unlike that one, it sets
     * no coordinate type and passes false to setIgnoreKillProcess.
     */
    private void initLocationSDK() {

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；

        option.setScanSpan(60 * 1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(false);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果

        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要POI结果

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        mLocationClient.setLocOption(option);
        // Started once from onCreate; myListener stops it after the first fix.
        mLocationClient.start();
    }
}
