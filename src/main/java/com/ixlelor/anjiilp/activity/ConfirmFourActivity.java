/*
 * Shows the condition of a vehicle and lets the user confirm receiving it. onCreate reads the
 * CommercialVehicleDetail passed as "object" and posts its mission ids and VIN to fetch the
 * vehicle's transfer info. When the reply carries data, it is stored in mVehicleTransferInfo and
 * initData fills in the brand, plate, mileage, parts, descriptions and other notes. Tapping the
 * oil text opens a fuel gauge dialog once that info has loaded. The confirm button asks for
 * confirmation in a dialog fragment and, if the user accepts, posts the receipt and returns to
 * CommercialVehicleActivity.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ListVehicleDescribtionAdapter;
import com.ixlelor.anjiilp.adapter.ListVehiclePartsAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilp.view.OilMeter;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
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

/**
 * 确认四 (确认收车)
 */
@ContentView(R.layout.activity_confirmfour)
public class ConfirmFourActivity extends BaseActivity {
    @ViewInject(R.id.ivBrand)
    private MyImageView ivBrand;
    @ViewInject(R.id.tvBrand)
    private TextView tvBrand;
    @ViewInject(R.id.tvIsNew)
    private TextView tvIsNew;
    @ViewInject(R.id.tvPlateNumber)
    private TextView tvPlateNumber;
    @ViewInject(R.id.tvColor)
    private TextView tvColor;
    @ViewInject(R.id.tvVin)
    private TextView tvVin;
    @ViewInject(R.id.tvKm)
    private TextView tvKm;
    @ViewInject(R.id.tvOil)
    private TextView tvOil;
    @ViewInject(R.id.mlvVehicleParts)
    private MyListView mlvVehicleParts;
    @ViewInject(R.id.mlvVehicleDescribtion)
    private MyListView mlvVehicleDescribtion;
    @ViewInject(R.id.tvOther)
    private TextView tvOther;
    @ViewInject(R.id.btnSure)
    private Button btnSure;
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    /**
     * Parts shown in mlvVehicleParts. initData replaces this with the list from the reply, so the
     * initial empty list is only a default.
     */
    private ArrayList<VehicleTransferInfo.VehicleParts> vehiclePartsList = new ArrayList<VehicleTransferInfo.VehicleParts>();
    /**
     * Descriptions shown in mlvVehicleDescribtion; initData likewise replaces this with the list
     * from the reply.
     */
    private ArrayList<VehicleTransferInfo.VehicleDescribtion> vehicleDescriptionList = new ArrayList<VehicleTransferInfo.VehicleDescribtion>();
    /**
     * Task this screen belongs to, read from the intent. Its ids key both the vehicle request and
     * the receipt request.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // The vehicle request is built straight from this extra, so the extra must be present
        // before anything is fetched or shown.
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        // The parameters, token included, are sent as a JSON body, unlike the receipt request,
        // which passes the token as a separate argument.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("missionId",mCommercialVehicleDetail.getMissionId());
        params.put("missionType",mCommercialVehicleDetail.getMissionType());
        params.put("subMissionId",mCommercialVehicleDetail.getSubMissionId());
        params.put("vin",mCommercialVehicleDetail.getVin());

        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpManager.getApiStoresSingleton().getVehicle(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<VehicleTransferInfo>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {
                        // Only a non-null payload is stored and rendered. initData reads
                        // mVehicleTransferInfo on nearly every line, so it is called after this
                        // assignment.
                        if(vehicleTransferInfoMyResult.getData()!=null){
                            mVehicleTransferInfo = vehicleTransferInfoMyResult.getData();
                            initData();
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




    @Event(type = View.OnClickListener.class,value = {R.id.tvOil,R.id.btnSure})
    private void dealOnclick(View v){
        switch (v.getId()){
            case R.id.tvOil:
                // Ignores taps until the vehicle info has arrived, since the gauge needs its fuel
                // percentage.
                if (mVehicleTransferInfo == null) {
                    break;
                }
                View imgEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_oil, null);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                OilMeter oilMeter = (OilMeter) imgEntryView.findViewById(R.id.oil);
                // Converts the percentage to a fraction for the gauge; for example, 65 becomes
                // 0.65.
                float residualOilVolume = (float) (mVehicleTransferInfo.getFuelPercent()*1.0/100);
                oilMeter.setResidualOilVolume(residualOilVolume);
                oilMeter.setSwitchOffStir(true);
                dialog.setView(imgEntryView);
                dialog.show();
                // Any tap on the dialog's view closes it.
                imgEntryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.cancel();
                    }
                });

                break;

            case R.id.btnSure:
                sureReceive();
                break;
        }
    }



    /**
     * Vehicle info from the server. It is null until the reply arrives and is set only by the
     * success handler in initViewParams.
     */
    VehicleTransferInfo mVehicleTransferInfo;
    @Override
    protected void initData() {
        super.initData();
        // Brand and model are joined with two spaces into one label.
        tvBrand.setText(mVehicleTransferInfo.getBrand() + "  " + mVehicleTransferInfo.getModel());
        tvIsNew.setVisibility(View.VISIBLE);
        // The new-or-second-hand label is made visible and then filled from the isNew flag.
        if (mVehicleTransferInfo.getIsNew())
            tvIsNew.setText(mContext.getString(R.string.new_car));
        else
            tvIsNew.setText(mContext.getString(R.string.second_hand_car));
        tvPlateNumber.setText(mVehicleTransferInfo.getPlateNumber());
        tvColor.setText(mVehicleTransferInfo.getColorDesc());
        tvVin.setText(mVehicleTransferInfo.getVin());
        // The mileage is shown with a kilometre suffix.
        tvKm.setText(mVehicleTransferInfo.getKilometers() + "公里");
        ivBrand.setImage(mVehicleTransferInfo.getBrandUrl());
        // Each section sits in its own try block, so an exception in one, such as a null vehicle
        // state, is printed and the remaining sections are still filled.
        try {
            vehiclePartsList = mVehicleTransferInfo.getVehicleState().getVehiclePartsList();
            // An empty or null parts list gets one placeholder row saying all parts are normal,
            // creating a new list first when the reply held none, so the parts list always shows
            // at least one row.
            if (CollectionUtil.isEmpty(vehiclePartsList)) {
                if (vehiclePartsList == null) {
                    vehiclePartsList = new ArrayList<VehicleTransferInfo.VehicleParts>();
                }
                vehiclePartsList.add(new VehicleTransferInfo.VehicleParts("全部正常", ""));
            }
            mlvVehicleParts.setAdapter(new ListVehiclePartsAdapter(mContext, vehiclePartsList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Descriptions are shown as returned, with no placeholder for an empty list.
            vehicleDescriptionList = mVehicleTransferInfo.getVehicleState().getVehicleDescriptionList();
            mlvVehicleDescribtion.setAdapter(new ListVehicleDescribtionAdapter(mContext, vehicleDescriptionList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvOther.setText(mVehicleTransferInfo.getVehicleState().getOtherInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //ScrollView滚动到顶部
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }


    private void sureReceive() {
        // Shows a confirm/cancel prompt. Only the confirm listener sends anything; the cancel
        // listener is empty, so cancelling posts no receipt.
        MyDialogFragment mMyDialogFragment = new MyDialogFragment(mContext.getString(R.string.sure_mass_prompt1), "", "确定", "取消", new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {
                // The receipt body carries the retailer order id and both mission ids from the
                // intent detail, with headToHead fixed at 0.
                Map<String,Object> params = new HashMap<>();
                params.put("retailerOrderId", mCommercialVehicleDetail.getRetailerOrderId());
                params.put("headToHead", 0);
                params.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
                params.put("missionId", mCommercialVehicleDetail.getMissionId());
                JSONObject jsonObject = new JSONObject(params);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                HttpManager.getApiStoresSingleton()
                        .receiveCommercialCar(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                Toast.makeText(mContext,"收车成功",Toast.LENGTH_SHORT).show();
                                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                                // CommercialVehicleActivity in this task, this screen included, so
                                // the user lands back on that list.
                                Intent intent1 = new Intent(ConfirmFourActivity.this,CommercialVehicleActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);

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
        mMyDialogFragment.setHidenClose(false);
        // Shown through the support fragment manager with an empty tag.
        mMyDialogFragment.show(getSupportFragmentManager(), "");
    }
}
