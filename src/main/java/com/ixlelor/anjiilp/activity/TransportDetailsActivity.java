/*
 * Shows the transport details of a commercial vehicle and lets the user confirm its receipt.
 * xUtils annotations inflate the layout and inject the views; onCreate calls initData, which reads
 * the CommercialVehicleNew extra, hides the content and sets up the adapter, and then
 * initListView, which requests the detail that showData reveals and fills in. The submit button
 * acts only once a detail has loaded: receive compares the logged-in mobile with the receiver
 * phone and may ask for confirmation, and checkMission then either hands the click to the detail's
 * own dealWithClick or goes on to sureReceive, which confirms and posts the receipt. The loaded
 * detail in mCommercialVehicleDetail is shared by all of these steps.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_transport_details)
public class TransportDetailsActivity extends BaseActivity {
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
    @ViewInject(R.id.list)
    private MyListView list;
    @ViewInject(R.id.driver_name)
    private TextView mDriverName;
    @ViewInject(R.id.driver_tele)
    private TextView mDriverTel;
    @ViewInject(R.id.btn_submit)
    private Button mSureReceive;
    @ViewInject(R.id.content)
    private LinearLayout contentLl;

    /**
     * Read from the "CommercialVehicle" extra in initData; initListView takes the query type and
     * order id from it.
     */
    CommercialVehicleNew item;
    private BaseAdapter mAdapter;

    /**
     * Backing list of the adapter; showData clears it before refilling, so a repeated load
     * replaces the rows instead of duplicating them.
     */
    List<CommercialVehicleDetail.OrderDetailsDTOBean.DetailsBean> mList = new ArrayList<>();
    /**
     * Null until a detail loads; the submit handler checks it before doing anything.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;
    /**
     * Created with the object, before onCreate, from whatever mContext holds at that moment;
     * receive reads the logged-in user's mobile number from it.
     */
    private PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first: the adapter has to be attached and item read before the
        // request that uses them.
        initData();
        initListView();
    }
    @Event(value = {R.id.btn_submit},type = View.OnClickListener.class)
    private void onclick(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                // Clicks made before the detail arrives are ignored.
                if (mCommercialVehicleDetail != null){
                    receive();
                }

                break;
        }
    }

    /**
     * 功能：获取运输详情
     */
    private void initListView() {
        Map<String, Object> params = new HashMap<>();
        // Request parameters are the access token, the item's detail open mode as queryType, and
        // its retailer order id.
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("queryType", item.getDetailOpenMode());
        params.put("orderId", item.getRetailerOrderId());


        HttpManager.getApiStoresSingleton().getCommercialVehicleDetail(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<CommercialVehicleDetail>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<CommercialVehicleDetail> commercialVehicleDetailMyResult) {
                        //show data
                        if (commercialVehicleDetailMyResult.getData() != null)
                            showData(commercialVehicleDetailMyResult.getData());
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

    private void showData(CommercialVehicleDetail commercialVehicleDetail) {
        if (commercialVehicleDetail != null) {
            // Visibility is restored only here, after initData hid the content, so a half-empty
            // screen is never shown.
            contentLl.setVisibility(View.VISIBLE);
            mCommercialVehicleDetail = commercialVehicleDetail;

            imvCarLogo.setImage(commercialVehicleDetail.getCarBrandImg());
            tvCarName.setText(commercialVehicleDetail.getCarName());
            tvVinCode.setText(commercialVehicleDetail.getUIVin());
            // Format strings are read through the application-wide context held by AppGlobleParam,
            // with the planned arrival time or destination filling the placeholder.
            tvArrivalTime.setText(String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.expect_arrive),
                    commercialVehicleDetail.getPlanningArrivingTime()));
            tvDestination.setText(String.format(AppGlobleParam.getInstance().getBaseContext().getString(R.string.destination),
                    commercialVehicleDetail.getDestinationSpotDescription()));
            mDriverName.setText(commercialVehicleDetail.getDriverName());
            mDriverTel.setText(commercialVehicleDetail.getDriverMobile());

            mList.clear();
            // The route rows come from the nested order details object of the response.
            mList.addAll(commercialVehicleDetail.getOrderDetailsDTO().getDetails());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能：初始化数据模型
     */
    @Override
    protected void initData() {
        super.initData();
        // Hidden until showData has real data to display.
        contentLl.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            item = (CommercialVehicleNew) intent.getSerializableExtra("CommercialVehicle");
        }

        // Same binding rule as the list rows: position 0 gets icon_start and every later row gets
        // icon_place, with the detail's time and position text.
        mAdapter = new CommonAdapter<CommercialVehicleDetail.OrderDetailsDTOBean.DetailsBean>(mContext,
                R.layout.transport_detail_item, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommercialVehicleDetail.OrderDetailsDTOBean.DetailsBean item, int position) {
                if (position == 0) {
                    viewHolder.setImageResource(R.id.icon, R.drawable.icon_start);
                } else {
                    viewHolder.setImageResource(R.id.icon, R.drawable.icon_place);
                }
                viewHolder.setText(R.id.time, item.getTime());
                viewHolder.setText(R.id.placename_tv, item.getPosition());
            }
        };
        list.setAdapter(mAdapter);
    }


    private void receive() {
        // When the logged-in mobile differs from the receiver phone, a dialog asks whether to go
        // on: "是" continues to checkMission, "否" closes the activity, and the close icon is
        // hidden; matching numbers go straight to checkMission.
        if (!identity.getUser().getMobileNum().equals(mCommercialVehicleDetail.getReceiverPhone())) {
            MyDialogFragment myDialogFragment = new MyDialogFragment(mContext.getString(R.string.receiver_not_loginer), ""
                    , "是", "否", new MyDialogFragment.OnDialogListener() {
                @Override
                public void onDialogListener() {
                    checkMission();
                }
            }, new MyDialogFragment.OnDialogListener() {
                @Override
                public void onDialogListener() {
                    finish();
                }
            }, null, false, false);
            myDialogFragment.setHidenClose(true);
            myDialogFragment.show(getSupportFragmentManager(), "");
        } else {
            checkMission();
        }
    }

    private void checkMission() {
        // A positive mission id hands the click to the detail object's dealWithClick with the
        // arguments shown; a zero or negative id goes to the local confirmation in sureReceive.
        if (mCommercialVehicleDetail.getMissionId() > 0)
            mCommercialVehicleDetail.dealWithClick(mContext, 20, null);
        else {
            sureReceive();
        }
    }

    private void sureReceive() {
        // The receipt is posted only after the user presses "确定" in this dialog.
        MyDialogFragment myDialogFragment = new MyDialogFragment(mContext.getString(R.string.sure_mass_prompt1), ""
                , "确定", "取消", new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {
                Map<String, Object> params = new HashMap<>();
                params.put("retailerOrderId", mCommercialVehicleDetail.getRetailerOrderId());
                // headToHead is always sent as 2, and missionId is the value checkMission has
                // already found not to be positive.
                params.put("headToHead", 2);
                params.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
                params.put("missionId", mCommercialVehicleDetail.getMissionId());
                // The four map entries are serialized as one JSON object and sent as an
                // application/json body, while the access token is passed as a separate argument.
                JSONObject jsonObject = new JSONObject(params);

                RequestBody json = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


                HttpManager.getApiStoresSingleton().receiveCommercialCar(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), json)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> stringMyResult) {
                                // On success, "收车成功" is shown as a toast and the activity closes;
                                // error and failure callbacks leave the screen open without a
                                // message.
                                toast("收车成功");
                                finish();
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
            // Cancel does nothing, so the user stays on the detail screen.
            @Override
            public void onDialogListener() {

            }
        }, null, false, false);
        // Unlike the receiver-mismatch dialog, this one keeps its close icon visible.
        myDialogFragment.setHidenClose(false);
        myDialogFragment.show(getSupportFragmentManager(), "");
    }
}
