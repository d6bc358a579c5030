/*
 * Settings screen logic: it shows the app version and the cache size, turns push delivery on or
 * off, checks the server for a newer version, clears the image and ad caches, and logs the user
 * out. onCreate wires the views and then loads their initial state. Cache sizing and clearing run
 * on plain background threads, which report back through the main-thread handler; the shared size
 * field carries the formatted text between them. The version check runs on Rx schedulers and shows
 * its dialog on the main thread.
 */
package com.ixlelor.anjiilp.activity.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.event.HomeEvent;
import com.ixlelor.anjiilp.models.AppVersion;
import com.ixlelor.anjiilp.service.ServiceUpdateEsse;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    //是否启用推送
    CheckBox cb_isPush;
    //更新版本
    LinearLayout ll_updateVersion;
    //环境
    LinearLayout llChangeEvr;
    //版本号
    TextView tv_version;
    //清除缓存
    LinearLayout ll_clearCache;
    //缓存大小
    TextView tv_fileSize;
    //退出登录
    Button btnLogout;

    /**
     * Read once in onCreate, so it reflects the login state at the moment the screen opened; a
     * null value hides the logout button.
     */
    PassportIdentity identity = null;
    Context context = this;
    Activity activity = this;

    /**
     * Written by the cache-size thread and read by the handler on the main thread once message 0
     * arrives.
     */
    String size = "";

    /**
     * Built when the activity is constructed; both sizing and deletion work on this same
     * directory.
     */
    File dir = new File(FileUtils.AD_SDPATH);

    /**
     * Created during field initialisation on the UI thread, so it is bound to the main looper and
     * lets worker threads update views and show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means a new size string is ready; message 1 means cache clearing finished.
            // Any other code is ignored.
            switch (msg.what) {
                case 0:
                    tv_fileSize.setText(size + "MB");
                    break;
                case 1:
                    Toast.makeText(context, "已清除", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Fetched before initData, which decides the logout button's visibility from it.
        identity = PassportClientBase.GetCurrentPassportIdentity(context);
        // Must run before initData, because initData uses btnLogout and cb_isPush, which are only
        // assigned here.
        initViewParams();
        initData();
    }

    @Override
    protected void initData() {
        if (identity == null) {
            btnLogout.setVisibility(View.GONE);
        } else {
            btnLogout.setVisibility(View.VISIBLE);
        }
        // The stored flag is matched exactly against "ON" or "OFF"; any other value leaves the
        // checkbox at its layout default. The change listener is already attached, so setChecked
        // here can also call resumePush or stopPush and rewrite the same value.
        if (PhoneHelper.getString(context, PhoneHelper.defaultFileName, "ISPUSHKEY").equals("ON")) {
            cb_isPush.setChecked(true);
        } else if (PhoneHelper.getString(SettingsActivity.this, PhoneHelper.defaultFileName, "ISPUSHKEY").equals("OFF")) {
            cb_isPush.setChecked(false);
        }

    }

    @Override
    protected void initViewParams() {
        llChangeEvr = (LinearLayout) findViewById(R.id.llChangeEvr);
        llChangeEvr.setOnClickListener(this);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setHint(PhoneHelper.GetVersionString(context));
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);


        cb_isPush = (CheckBox) findViewById(R.id.cb_isPush);
        ll_updateVersion = (LinearLayout) findViewById(R.id.ll_updateVersion);
        ll_updateVersion.setOnClickListener(this);

        ll_clearCache = (LinearLayout) findViewById(R.id.ll_clearCache);
        ll_clearCache.setOnClickListener(this);
        //监听开关状态
        cb_isPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Push state and the stored flag are changed together, so the checkbox shows the
                // right state on the next visit.
                if (isChecked) {
                    JPushInterface.resumePush(context);
                    PhoneHelper.SetSharedData(context, PhoneHelper.defaultFileName, "ISPUSHKEY", "ON");
                } else {
                    JPushInterface.stopPush(context);
                    PhoneHelper.SetSharedData(context, PhoneHelper.defaultFileName, "ISPUSHKEY", "OFF");
                }
            }
        });


        tv_fileSize = (TextView) findViewById(R.id.tv_fileSize);
        // Starts an asynchronous size calculation; the label stays empty until message 0 arrives.
        refreshCacheSize();
    }

    private void refreshCacheSize() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any exception from sizing is only printed, and the label then keeps its
                    // previous text.
                    double temp = FileUtils.getDirSize(dir);
                    NumberFormat  nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(1);
                    nf.setMinimumFractionDigits(1);
                    // With exactly one decimal and rounding UP, 2.31 becomes "2.4" and 0 becomes
                    // "0.0". The default-locale formatter may add grouping, so 1234.5 can appear
                    // as "1,234.5".
                    nf.setRoundingMode(RoundingMode.UP);
                    size = nf.format(temp);
                    // The size is shown with an "MB" suffix, with no unit conversion in this
                    // class.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast repeats are dropped before any action runs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_clearCache:/*清除缓存*/
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Clears the xUtils image cache on disk and in memory, then deletes
                            // the files in dir. A failure in any step skips the steps after it.
                            x.image().clearCacheFiles();
                            x.image().clearMemCache();
                            FileUtils.deleteAllFilesOfDir(dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sent even when an exception was caught, so the "cleared" toast can
                        // appear after a partial clear.
                        handler.sendEmptyMessage(1);
                        // Called from the worker thread; it starts a second thread to measure the
                        // directory again, and the new size reaches the label through message 0.
                        refreshCacheSize();
                    }
                }).start();
                break;

            case R.id.ll_updateVersion:/*更新版本*/
                checkNewVersion();
                break;

            case R.id.llChangeEvr:/*切换环境*/
                if (!"https://open.carcloud.example/".contains("open.carcloud.example")) {
                    Toast.makeText(context, "https://open.carcloud.example/", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnLogout:/*退出*/
                logout();
                break;
        }
    }

    //检查新版本
    private void checkNewVersion() {
        // The request names the config type, the platform and the installed version code.
        Map<String, String> params = new HashMap<>();
        params.put("type", "appVersion");
        params.put("platform", "android");
        params.put("versionCode", String.valueOf(PhoneHelper.GetVersion(context)));

        // The network call runs on the io scheduler and the callbacks run on the main thread,
        // which the AlertDialog below requires.
        HttpManager.getApiStoresSingleton()
                .getSysConfig(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<AppVersion>>(context) {
                    @Override
                    public void onSuccess(MyResult<AppVersion> appVersionMyResult) {
                        AppVersion appVersion = appVersionMyResult.getData();
                        int versionCode = PhoneHelper.GetVersion(context);
                        // A dialog appears only when the server's version code is strictly greater
                        // than the installed one. Equal or lower codes produce no feedback at all.
                        if (versionCode < appVersion.getVersionCode()) {//需要更新
                            // The download URL goes into a static field of MainApplication before
                            // the dialog is shown, so it is already set when the confirm button
                            // starts ServiceUpdateEsse.
                            MainApplication.DOWNLOAD_URL = appVersion.getDownloadUrl();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.app_name));
                            builder.setMessage("有新版本可用，是否更新？");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            context.startService(new Intent(context, ServiceUpdateEsse.class));
                                        }
                                    });
                            //不强制更新
                            if (appVersion.getForceUpdate() == 0) {
                                // For an optional update (forceUpdate 0), "Cancel" just closes the
                                // dialog.
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                            }//强制更新
                            else if (appVersion.getForceUpdate() == 1) {
                                // For a forced update (forceUpdate 1), there is no cancel button
                                // and back or outside taps are ignored, so only "Confirm" can
                                // close it. Any other value gives a cancelable dialog with only
                                // "Confirm".
                                builder.setCancelable(false);
                            }

                            builder.create().show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(MyResult<AppVersion> appVersionMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }


    /*退出登录*/
    private void logout() {
        // Logout clears stored passport data, the in-memory identity, the user DAO config and the
        // crash-report user id before leaving the screen.
        PhoneHelper.ClearSharedData(context, PhoneHelper.passportFileName);
        PassportClientBase.clearCurrentPassportIdentity();
        UserDaoConfig.clearDaoConfig();
        CrashReport.setUserId("");
        Toast.makeText(context, "您已成功退出登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it,
        // including this one, are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Posts a HomeEvent with code 0 so that subscribers can refresh the home page for the
        // logged-out state.
        EventBus.getDefault().post(new HomeEvent("刷新首页部分信息", 0));
        activity.finish();
    }
}
