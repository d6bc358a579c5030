/*
 * Shows a driver's portrait, name and phone from a DriverIdentity passed in as the "object" extra,
 * with the ID number row hidden. getDriverDetail fetches the driver again by the "qscode" extra,
 * replaces driverIdentity and redraws the fields; it runs only from the loadInfoLl branch of
 * onClick. The confirm button opens SendCarListActivity with type 1 and whichever driverIdentity
 * is current, so a successful refresh changes what is sent on.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverIdentityActivity extends ViewControllerActivity implements View.OnClickListener {

    private MyImageView driverIcon;
    private TextView driver_name, driver_tele, driver_id;
    private Button sureBtn;
    private DriverIdentity driverIdentity;

    private String driverCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is kept in mHoldView and all view lookups below go through it.
        mHoldView = LayoutInflater.from(this).inflate(
                R.layout.activity_driver_identity_new, null);
        setContentView(mHoldView);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mLable = "司机信息";

        driverCode = getIntent().getStringExtra("qscode");
        // May be null; the fields then keep their layout defaults, and confirm passes a null
        // object on.
        driverIdentity = (DriverIdentity) getIntent().getSerializableExtra("object");
        driverIcon = (MyImageView) mHoldView.findViewById(R.id.icon);
        driver_name = (TextView) mHoldView.findViewById(R.id.driver_name);
        driver_tele = (TextView) mHoldView.findViewById(R.id.driver_tele);
        driver_id = (TextView) mHoldView.findViewById(R.id.driver_id);
        // The ID number text is still set below, but both it and its row stay hidden.
        driver_id.setVisibility(View.GONE);
        findViewById(R.id.id_ll).setVisibility(View.GONE);

        if (driverIdentity != null) {
            driverIcon.setImage(driverIdentity.getPersonPortrait(), true);
            driver_name.setText(driverIdentity.getPersonName());
            driver_tele.setText(driverIdentity.getPersonTel());
            driver_id.setText(driverIdentity.getPersonIdNum());
        }
        sureBtn = (Button) mHoldView.findViewById(R.id.sure);
        sureBtn.setOnClickListener(this);
    }

    // 获取司机基本信息
    private void getDriverDetail() {
        // Uses the "qscode" extra as the driver code, which is null if the caller did not pass
        // one.
        HttpManager.getApiStoresSingleton().getDriverDetail(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                driverCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<DriverIdentity>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<DriverIdentity> driverIdentityMyResult) {
                        // Only a non-null response replaces driverIdentity, so a failed or empty
                        // refresh keeps the object received at startup.
                        if (driverIdentityMyResult.getData() != null) {
                            driverIdentity = driverIdentityMyResult.getData();
                            if (driverIdentity != null) {
                                driverIcon.setImage(driverIdentity.getPersonPortrait());
                                driver_name.setText(driverIdentity.getPersonName());
                                driver_tele.setText(driverIdentity.getPersonTel());
                                driver_id.setText(driverIdentity.getPersonIdNum());
                            }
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
    }

    @Override
    public void onClick(View v) {
        // The fast double-click guard stops a second tap from starting a duplicate request or
        // activity.
        if (!ClickUtils.isFastDoubleClick()) {

            switch (v.getId()) {
                case R.id.loadInfoLl:
                    getDriverDetail();
                    break;

                case R.id.sure:
                    // Sends the current driverIdentity, which after a successful refresh is the
                    // server copy rather than the one from the intent.
                    Intent intent = new Intent(mContext, SendCarListActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("object", driverIdentity);
                    startActivity(intent);
                    break;

            }
        }
    }

}
