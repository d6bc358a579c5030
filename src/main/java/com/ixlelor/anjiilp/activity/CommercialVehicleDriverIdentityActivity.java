/*
 * Shows a driver's portrait, name and phone from the DriverIdentity passed as the "object" extra.
 * On confirm it forwards that identity to CommercialVehicleReceiveCarListActivity. getDriverDetail
 * can reload the identity from the server by the "qscode" extra and refresh the same views. The
 * layout is inflated into mHoldView, inherited from ViewControllerActivity, before initViewParams
 * runs, because every view lookup goes through it.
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

public class CommercialVehicleDriverIdentityActivity extends ViewControllerActivity implements View.OnClickListener{
    private MyImageView driverIcon;
    private TextView driver_name,driver_tele,driver_id;
    private Button sureBtn;
    /**
     * Lookup key from the "qscode" extra, used only by getDriverDetail.
     */
    private String driverCode;
    /**
     * Starts as the identity from the intent, is replaced by server data in getDriverDetail, and
     * is what the confirm button passes on. It is null if the extra is absent.
     */
    private DriverIdentity driverIdentity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initViewParams, because its mHoldView.findViewById calls search
        // this view.
        mHoldView= LayoutInflater.from(this).inflate(R.layout.activity_commercial_vehicle_driver_identity,null);
        setContentView(mHoldView);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mLable="司机信息";
        driverCode=getIntent().getStringExtra("qscode");
        driverIdentity= (DriverIdentity) getIntent().getSerializableExtra("object");
        driverIcon= (MyImageView) mHoldView.findViewById(R.id.icon);
        driver_name= (TextView) mHoldView.findViewById(R.id.driver_name);
        driver_tele= (TextView) mHoldView.findViewById(R.id.driver_tele);
        driver_id= (TextView) mHoldView.findViewById(R.id.driver_id);
        // The ID number view and its id_ll row are hidden, though the number is still written into
        // the view below.
        driver_id.setVisibility(View.GONE);
        findViewById(R.id.id_ll).setVisibility(View.GONE);
        // With no identity extra the fields keep their layout defaults.
        if(driverIdentity!=null){
            driverIcon.setImage(driverIdentity.getPersonPortrait(),true);
            driver_name.setText(driverIdentity.getPersonName());
            driver_tele.setText(driverIdentity.getPersonTel());
            driver_id.setText(driverIdentity.getPersonIdNum());
        }
        sureBtn= (Button) mHoldView.findViewById(R.id.sure);
        sureBtn.setOnClickListener(this);

    }

    private void getDriverDetail(){
        HttpManager.getApiStoresSingleton().getDriverDetail(
                PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                driverCode
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<DriverIdentity>>(mContext) {
            @Override
            public void onSuccess(MyResult<DriverIdentity> driverIdentityMyResult) {
                // Only non-null data replaces the current identity, so a response without data
                // keeps what the intent supplied.
                if(driverIdentityMyResult.getData()!=null){
                    driverIdentity=driverIdentityMyResult.getData();
                    if(driverIdentity!=null){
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
            public void onFinish() {

            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastDoubleClick flags are dropped before the switch.
        if(!ClickUtils.isFastDoubleClick())
        switch (v.getId()){
            case R.id.sure:
                Intent intent=new Intent(mContext,CommercialVehicleReceiveCarListActivity.class);
                // The identity travels as a Serializable extra under "object", the same key this
                // screen reads its own identity from.
                intent.putExtra("object",driverIdentity);
                startActivity(intent);
                break;
            case R.id.loadInfoLl:
                getDriverDetail();
                break;
        }
    }
}
