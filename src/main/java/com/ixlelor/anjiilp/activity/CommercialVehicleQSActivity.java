/*
 * Shows the receiving person's details. When the logged-in user's mobile number equals the
 * detail's receiver phone, it also shows a QR code image generated by the server for the retailer
 * order. A Handler drives two repeating loops: REFRESHQR reloads the QR image every 300000 ms, and
 * SENDREQUEST, started in onResume, polls the driver confirmation endpoint every 3000 ms. When a
 * poll returns a DriverIdentity, STARTCOMMERCIALVEHICLEDRIVER opens the driver identity screen
 * with it and finishes this one. Each message acts only while isNormal is true, and onDestroy
 * clears any queued messages.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 接车二维码
 */
@ContentView(R.layout.activity_commercialvehicle_qs)
public class CommercialVehicleQSActivity extends BaseActivity {
    @ViewInject(R.id.sure)
    private Button sureBtn;
    @ViewInject(R.id.lable)
    private TextView lable;
    @ViewInject(R.id.driver_tele)
    private TextView person_tele;
    @ViewInject(R.id.driver_name)
    private TextView person_name;
    @ViewInject(R.id.driver_id)
    private TextView person_id;
    @ViewInject(R.id.icon)
    private MyImageView driverIcon;
    /**
     * Read when the activity instance is constructed, before onCreate runs.
     */
    private PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(mContext);

    private CommercialVehicleDetail mCommercialVehicleDetail;
    private String qsUrl;
    /**
     * Delay in milliseconds between driver confirmation polls.
     */
    private static final int TIME = 3000;
    /**
     * 300000 ms, that is five minutes between QR image reloads.
     */
    private static final int REFRESHQRTIME = 300000;
    private DriverIdentity mDriverIdentity;
    /**
     * Set once in initViewParams; it decides whether the QR loop and the polling run at all.
     */
    private boolean receiverIsLoginer = false;

    /**
     * Opens ConfirmOneActivity with the same detail under "object" and keeps this screen open.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.sure})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.sure:
                Intent intent = new Intent(this, ConfirmOneActivity.class);
                intent.putExtra("object", mCommercialVehicleDetail);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        if (identity != null) {
            person_tele.setText(identity.getUser().getMobileNum());
            person_name.setText(identity.getUser().getUserName());
            person_id.setText(identity.getUser().getIdNum());
        }
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent()
                .getSerializableExtra("object");
        if (mCommercialVehicleDetail != null) {
            // The QR image URL is built from the base address, access token and order id. qsUrl
            // stays null when there is no detail.
            qsUrl = Params.REAL_BASEURLNEW + "/common/qr/generatePersonQrCodeForRetailerGetCar?access_token=" + identity.getAccess_token()
                    + "&orderId=" + mCommercialVehicleDetail.getRetailerOrderId();
        }
        // Exact string equality between the login mobile number and the receiver phone, so any
        // difference in formatting counts as a mismatch.
        receiverIsLoginer = identity.getUser().getMobileNum().equals(mCommercialVehicleDetail.getReceiverPhone());
        // Memory caching is turned off for the QR view, which REFRESHQR reloads with the same URL
        // each time.
        driverIcon.setUseMemCache(false);
        if (receiverIsLoginer) {
            driverIcon.setVisibility(View.VISIBLE);
            lable.setVisibility(View.VISIBLE);
            // Loads the QR image at once and starts its five-minute refresh loop.
            mHand.sendEmptyMessage(REFRESHQR);
        } else {
            driverIcon.setVisibility(View.INVISIBLE);
            lable.setVisibility(View.INVISIBLE);
        }

    }

    private static final int REFRESHQR = 3;
    private static final int STARTCOMMERCIALVEHICLEDRIVER = 1;
    private static final int SENDREQUEST = 2;

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is started on each resume, but only for the matching receiver.
        if (receiverIsLoginer) {
            mHand.sendEmptyMessage(SENDREQUEST);
        }

    }

    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STARTCOMMERCIALVEHICLEDRIVER:
                    // Navigation happens only while isNormal is true; otherwise the message is
                    // dropped.
                    if (isNormal) {
                        Intent intent = new Intent(CommercialVehicleQSActivity.this, CommercialVehicleDriverIdentityActivity.class);
                        intent.putExtra("object", mDriverIdentity);
                        startActivity(intent);
                        finish();
                    }

                    break;
                case SENDREQUEST:
                    if (isNormal) {
                        getServerData();
                        // Reschedules itself 3000 ms later, so polling continues until isNormal is
                        // false or the queue is cleared.
                        this.sendEmptyMessageDelayed(SENDREQUEST, TIME);
                    }

                    break;
                case REFRESHQR:
                    if (isNormal) {
                        driverIcon.setImage(qsUrl);
                        this.sendEmptyMessageDelayed(REFRESHQR, REFRESHQRTIME);
                    }
                    break;
            }
        }
    };

    protected void getServerData() {
        // The order id is sent as a string; the same token source is read again on each poll.
        HttpManager.getApiStoresSingleton().getDriverConfirmRetailerPersonResult(
                PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                String.valueOf(mCommercialVehicleDetail.getRetailerOrderId()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<DriverIdentity>>(mContext, false) {
                    @Override
                    public void onSuccess(MyResult<DriverIdentity> driverIdentityMyResult) {
                        // Null data leaves the polling loop running without navigating.
                        mDriverIdentity = driverIdentityMyResult.getData();
                        if (mDriverIdentity != null) {
                            mHand.sendEmptyMessage(STARTCOMMERCIALVEHICLEDRIVER);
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, which stops both delayed loops after the activity is
        // destroyed.
        mHand.removeCallbacksAndMessages(null);
    }
}
