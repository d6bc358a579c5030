/*
 * Sets up process-wide services and holds static state shared by the app. onCreate initialises the
 * X5 web core, crash reporting with the channel read from manifest meta-data, the global context
 * holder and xUtils, then push (initPush) and continuous location (initLocationSDK). Static fields
 * hold the push registration ID and lists and settings that other classes read and fill. Each
 * location fix is stored in AppGlobleParam and passed to every listener added through
 * registerListener, until it is removed with unRegisterListener.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Application;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.listener.OnObtainBdLocationListener;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MainApplication extends Application {
    public static String DOWNLOAD_URL = "";

    /**
     * 极光推送 存储 是否接收推送的key
     */
    public static final String ISPUSHKEY = "ISPUSHKEY";
    /**
     * 极光推送 存储 registrationID的key
     */
    public static final String REGISTRATIONIDKEY = "REGISTRATIONIDKEY";

    /**
     * Set by initPush on each start, either from local storage or from the push SDK.
     */
    public static String pushRegistrationID = "";
    //车辆配件
    public static List<CommonType.VehiclePartsListBean> vehiclePartsList;

    //车损
    public static List<CommonType.VehicleDescriptionListBean> vehicleDescriptionList;

    //颜色
    public static List<CommonType.ColorListBean> colorList;

    //部位问题
    public static List<CommonType.PartsProblemListBean> partsProblemList;

    /**
     * 电子围栏半径
     */
    public static int electronicFenceRadius;
    /**
     * 位置上报频率
     */
    public static int positionReportFrequency;

    /**
     * Static, so registrations outlive any one activity; a caller's listener stays here until it
     * unregisters.
     */
    private static List<OnObtainBdLocationListener> mObtainBdLocations = new ArrayList<>();


    /**
     * Keeps each listener at most once: returns true if it is already present, otherwise the
     * result of adding it.
     */
    public static boolean registerListener(OnObtainBdLocationListener o) {
        return mObtainBdLocations.contains(o) ? true : mObtainBdLocations.add(o);
    }

    /**
     * Returns false when the listener was never registered, otherwise the result of removing it.
     */
    public static boolean unRegisterListener(OnObtainBdLocationListener o) {
        return mObtainBdLocations.contains(o) ? mObtainBdLocations.remove(o) : false;
    }

    public LocationClient mLocationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // The X5 init and download callbacks are empty, so their results are not acted on.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {

            }

            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });

        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        String BUGLY_CHANNEL = "";
        try {
            // Reads the BUGLY_CHANNEL meta-data from the manifest; if the package lookup fails,
            // the channel stays the empty string.
            BUGLY_CHANNEL = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BUGLY_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(BUGLY_CHANNEL);//设置渠道

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);


        // The context holder is set before initPush and initLocationSDK, since the location
        // callback writes into AppGlobleParam.
        AppGlobleParam.getInstance().setBaseContext(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        initPush();
        initLocationSDK();

    }

    /**
     * 初始化推送相关
     */
    private void initPush() {
        JPushInterface.setDebugMode(false);
        //初始化极光推送
        JPushInterface.init(this);
        //获取本地存储的registrationid
        pushRegistrationID = PhoneHelper.getString(this, PhoneHelper.defaultFileName, REGISTRATIONIDKEY);
        // When nothing is stored yet, the ID is taken from JPush and saved so later starts reuse
        // it.
        if (TextUtil.isEmpty(pushRegistrationID)) {
            pushRegistrationID = JPushInterface.getRegistrationID(this);
            PhoneHelper.SetSharedData(this, PhoneHelper.defaultFileName, REGISTRATIONIDKEY, pushRegistrationID);
        }

        //获取本地存储的isOpen
        if (TextUtil.isEmpty(PhoneHelper.getString(this, PhoneHelper.defaultFileName, ISPUSHKEY))) {
            // No stored switch means push defaults to on; the value is saved, but resumePush is
            // not called on this run. "ON" resumes push, "OFF" stops it, and any other value
            // leaves push as the SDK has it.
            PhoneHelper.SetSharedData(this, PhoneHelper.defaultFileName, ISPUSHKEY, "ON");
        } else if (PhoneHelper.getString(this, PhoneHelper.defaultFileName, ISPUSHKEY).equals("ON")) {
            JPushInterface.resumePush(this);
        } else if (PhoneHelper.getString(this, PhoneHelper.defaultFileName, ISPUSHKEY).equals("OFF")) {
            JPushInterface.stopPush(this);
        }
    }

    /**
     * 实现实位回调监听
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix is stored globally first, so it is kept even when no listener is registered.
            AppGlobleParam.getInstance().setBdLocation(location);
            try {
                // One try wraps the whole loop, so an exception from one listener ends delivery of
                // this fix to the listeners after it, and it is not passed back to the location
                // SDK.
                if (!CollectionUtil.isEmpty(mObtainBdLocations)) {
                    for (OnObtainBdLocationListener l : mObtainBdLocations) {
                        l.onObtainBdLocation(location);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化定位SDK
     */
    private void initLocationSDK() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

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

        option.setIgnoreKillProcess(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        mLocationClient.setLocOption(option);
        // With the 60 * 1000 ms scan span set above, the client delivers a fix to myListener about
        // once a minute; nothing here stops it.
        mLocationClient.start();
    }
}
