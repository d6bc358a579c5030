/*
 * Shows the details of one commercial vehicle pickup. initData reads a CommercialVehicleNew from
 * the intent extra "CommercialVehicle" and sends its open mode and retailer order id, with the
 * current access token, to the detail endpoint. showData then fills the views from the returned
 * CommercialVehicleDetail. The content stays invisible until a non-null detail arrives. The image
 * click uses the stored detail only after that, so a click before the response does nothing. The
 * request runs on the RxJava io scheduler and its result is delivered on the main thread.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商用车接车 车辆的详细信息
 */
@ContentView(R.layout.activity_commercialvehicle_massinfo_details)
public class CommercialVehicleMassInfoActivity extends BaseActivity {
    /**
     * Set only in showData, so it stays null until a request succeeds with data; this is why the
     * click handler checks it.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;
    /**
     * Read from the intent only to build the request parameters.
     */
    private CommercialVehicleNew mCommercialVehicleNew;
    @ViewInject(R.id.content)
    private LinearLayout contentLl;
    @ViewInject(R.id.imvCarLogo)
    private MyImageView imvCarLogo;
    @ViewInject(R.id.tvCarName)
    private TextView tvCarName;
    @ViewInject(R.id.tvVinCode)
    private TextView tvVinCode;
    @ViewInject(R.id.tvArrivalTime)
    private TextView tvArrivalTime;
    @ViewInject(R.id.tvDestination)
    private TextView tvDestination;
    @ViewInject(R.id.driver_name)
    private TextView mDriverName;
    @ViewInject(R.id.driver_tele)
    private TextView mDriverTel;
    @ViewInject(R.id.massinfo_imv)
    private MyImageView massinfo_imv;

    /**
     * xUtils binds this method to clicks on massinfo_imv through the annotation, so no listener is
     * set in code.
     */
    @Event(value = {R.id.massinfo_imv}, type = View.OnClickListener.class)
    private void dealWithClick(View view) {
        switch (view.getId()) {
            case R.id.massinfo_imv:
                if (mCommercialVehicleDetail != null) {
                    // Passes the click to the detail model with the code 22 and a null third
                    // argument; what happens next is decided inside CommercialVehicleDetail.
                    mCommercialVehicleDetail.dealWithClick(mContext, 22, null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initData uses the injected contentLl and the intent.
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Hides the content while the request is pending. It stays hidden if the request errors or
        // fails, since those callbacks are empty.
        contentLl.setVisibility(View.INVISIBLE);
        mCommercialVehicleNew = (CommercialVehicleNew) getIntent()
                .getSerializableExtra("CommercialVehicle");
        // Without the extra no request is sent and the screen remains blank.
        if (mCommercialVehicleNew != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
            params.put("queryType", mCommercialVehicleNew.getDetailOpenMode());
            params.put("orderId", mCommercialVehicleNew.getRetailerOrderId());
            // The work runs on an io thread and the result is observed on the main thread, so
            // showData can touch views directly.
            HttpManager.getApiStoresSingleton().getCommercialVehicleDetail(params)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<CommercialVehicleDetail>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<CommercialVehicleDetail> commercialVehicleDetailMyResult) {
                            // A successful response with null data also leaves the content hidden.
                            if (commercialVehicleDetailMyResult.getData() != null) {
                                showData(commercialVehicleDetailMyResult.getData());
                            }
                        }

                        @Override
                        public void onError(MyResult<CommercialVehicleDetail> commercialVehicleDetailMyResult) {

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

    private void showData(CommercialVehicleDetail commercialVehicleDetail) {
        if (commercialVehicleDetail != null) {
            // The content is shown only once real data is present, and the detail is stored at the
            // same time for later clicks.
            contentLl.setVisibility(View.VISIBLE);
            mCommercialVehicleDetail = commercialVehicleDetail;
            imvCarLogo.setImage(commercialVehicleDetail.getCarBrandImg());
            tvCarName.setText(commercialVehicleDetail.getCarName());
            tvVinCode.setText(commercialVehicleDetail.getUIVin());
            // Puts the planned arriving time into the placeholder of the actual_arrive string
            // resource, read through the global base context rather than this activity.
            tvArrivalTime
                    .setText(String.format(AppGlobleParam.getInstance()
                            .getBaseContext().getString(R.string.actual_arrive),commercialVehicleDetail
                            .getPlanningArrivingTime()));
            tvDestination
                    .setText(String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.destination),
                            commercialVehicleDetail.getDestinationSpotDescription()));
            mDriverName.setText(commercialVehicleDetail.getDriverName());
            mDriverTel.setText(commercialVehicleDetail.getDriverMobile());
        }
    }

}
