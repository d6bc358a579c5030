/*
 * Shows the details of one commercial vehicle order and lets the user rate its delivery. The order
 * arrives as a CommercialVehicleNew in the "CommercialVehicle" extra. initData hides the content
 * and requests the detail with the access token, the order's detailOpenMode as queryType and its
 * retailerOrderId; showData then fills and reveals the views once data returns. The submit button,
 * bound through an xUtils @Event, calls evalue. evalue validates the three ratings and posts them
 * to the same evaluation endpoint CommercialEvaluationActivity uses, but keyed by retailerOrderId
 * instead of receiveEvaluteId.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_commercialvehicle_evaluate_details)
public class CommercialVehicleEvaluateActivity extends BaseActivity{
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
    @ViewInject(R.id.logistics_speed)
    private RatingBar logistics_speed;//物流速度
    @ViewInject(R.id.driver_attitude)
    private RatingBar driver_attitude;
    @ViewInject(R.id.logistics_quality)
    private RatingBar logistics_quality;
    @ViewInject(R.id.des)
    private EditText des;
    @ViewInject(R.id.content)
    private LinearLayout contentLl;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Set from the intent in initData. evalue reads its retailerOrderId, so submitting relies on
     * the extra having been present.
     */
    private CommercialVehicleNew mCommercialVehicleNew;

    /**
     * xUtils binds this method to btn_submit clicks.
     */
    @Event(type = View.OnClickListener.class,value = {R.id.btn_submit})
    private void dealCilck(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                evalue();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // INVISIBLE keeps the layout's space but hides the empty fields until showData runs. If
        // the extra is missing or the response carries no data, the content stays hidden.
        contentLl.setVisibility(View.INVISIBLE);
        mCommercialVehicleNew= (CommercialVehicleNew) getIntent().getSerializableExtra("CommercialVehicle");
        if(mCommercialVehicleNew!=null){
            // The token, query type and order id travel together in one map, unlike the evaluation
            // call, which takes the token as a separate argument.
            Map<String,Object> params=new HashMap<>();
            params.put("access_token",PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
            params.put("queryType", mCommercialVehicleNew.getDetailOpenMode());
            params.put("orderId",mCommercialVehicleNew.getRetailerOrderId());
            // The work runs on the io scheduler and the callbacks on the main thread, so showData
            // may update views directly.
            HttpManager.getApiStoresSingleton().getCommercialVehicleDetail(params).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<CommercialVehicleDetail>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<CommercialVehicleDetail> commercialVehicleDetailMyResult) {
                            if(commercialVehicleDetailMyResult.getData()!=null){
                                showData(commercialVehicleDetailMyResult.getData());
                            }
                        }

                        @Override
                        public void onError(MyResult<CommercialVehicleDetail> commercialVehicleDetailMyResult) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });

        }
    }

    private void showData(CommercialVehicleDetail commercialVehicleDetail){
        if(commercialVehicleDetail!=null){
            contentLl.setVisibility(View.VISIBLE);
            imvCarLogo.setImage(commercialVehicleDetail.getCarBrandImg());
            tvCarName.setText(commercialVehicleDetail.getCarName());
            tvVinCode.setText(commercialVehicleDetail.getUIVin());
            // expect_arrive and destination are format strings. String.format places the planned
            // arrival time and the destination description into them, using the application base
            // context from AppGlobleParam rather than this activity.
            tvArrivalTime.setText(String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.expect_arrive),commercialVehicleDetail.getPlanningArrivingTime()));
            tvDestination.setText(String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.destination),commercialVehicleDetail.getDestinationSpotDescription()));
            mDriverName.setText(commercialVehicleDetail.getDriverName());
            mDriverTel.setText(commercialVehicleDetail.getDriverMobile());
        }
    }

    private void evalue(){
        // Ratings are truncated to whole stars: 4.5 becomes 4 and anything under 1 becomes 0,
        // which the checks below reject.
        int speedFlag=(int)logistics_speed.getRating();//物流速度
        int qaFlag=(int)logistics_quality.getRating();
        int serviceFlag=(int)driver_attitude.getRating();//服务质量
        // The remark is sent as typed, which is an empty string when nothing was entered.
        String desStr=des.getText().toString();

        // Checks run speed, quality and then service, so each tap reports only the first missing
        // rating.
        if (speedFlag <= 0) {
            StringHelper.AlertDialog(mContext, "请评价物流运送速度", null);
            return ;
        }
        if (qaFlag <= 0) {
            StringHelper.AlertDialog(mContext, "请评价物流质量", null);
            return ;
        }
        if (serviceFlag <= 0) {
            StringHelper.AlertDialog(mContext, "请评价服务态度", null);
            return ;
        }

        // For an order id X with speed 5, quality 4, service 3 and remark "ok", the JSON holds
        // retailerOrderId X, speedFlag 5, qaFlag 4, serviceFlag 3 and rmk "ok". Because the source
        // is a HashMap, the key order in the string is not fixed.
        Map<String,Object> params=new HashMap<>();
        params.put("retailerOrderId",mCommercialVehicleNew.getRetailerOrderId());
        params.put("speedFlag",speedFlag);
        params.put("qaFlag",qaFlag);
        params.put("serviceFlag",serviceFlag);
        params.put("rmk",desStr);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        HttpManager.getApiStoresSingleton().commercialVehicleReceiveEvalute(
                PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                body
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<String>>(mContext) {
            @Override
            public void onSuccess(MyResult<String> stringMyResult) {
                // On success only a toast appears and the screen stays open, unlike
                // CommercialEvaluationActivity, which finishes.
                toast("评价成功");
            }

            @Override
            public void onError(MyResult<String> stringMyResult) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(Throwable e) {

            }
        });


    }
}
