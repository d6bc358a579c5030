/*
 * Shows the receive-car task list for the driver identity passed in the intent, and opens a
 * transfer screen for a vehicle code checked against the chosen task. onCreate reads the
 * DriverIdentity extra and sets driverUserId, then builds the adapter over mResult. Each onResume
 * clears mResult and refills it from the server. A row tap stores the chosen task in
 * mCommercialVehicleTask. onActivityResult then uses that task and the inherited mVin to ask for
 * the vehicle's transfer status, and opens CommercialVehicleMassTransferActivity when data comes
 * back.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.CommercialVehicleReceiveCarAdapter;
import com.ixlelor.anjiilp.listener.OnItemClickListener;
import com.ixlelor.anjiilp.models.CommercialVehicleTask;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The xUtils ContentView annotation supplies the layout, so onCreate never calls setContentView
 * itself.
 */
@ContentView(R.layout.activity_commercial_vehicle_receivecarlist)
public class CommercialVehicleReceiveCarListActivity extends BaseCaptureActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled in by xUtils view injection; it must be set before initViewParams uses it.
     */
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CommercialVehicleReceiveCarAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so clear and addAll on it change what is shown
     * once notifyDataSetChanged runs. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<CommercialVehicleTask> mResult = new ArrayList<>();
    private DriverIdentity mDriverIdentity;
    /**
     * Set only by the row-tap listener; onActivityResult reads its subMissionId and forwards it in
     * the intent.
     */
    private CommercialVehicleTask mCommercialVehicleTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it sets mDriverIdentity, which getServerData reads on
        // the onResume that follows.
        initData();
        initViewParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after returning from the transfer
        // screen.
        getServerData();
    }


    @Override
    protected void initViewParams() {
        super.initViewParams();
        mAdapter = new CommercialVehicleReceiveCarAdapter(mContext, mResult);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The "object" extra is cast to DriverIdentity and read on the next line, so the caller
        // must always supply it.
        mDriverIdentity = (DriverIdentity) getIntent().getSerializableExtra("object");
        // driverUserId is an inherited field; getServerData reads it as the dlvUserId parameter.
        driverUserId = mDriverIdentity.getDlvUserId();
    }

    /**
     * Row taps arrive through mOnItemClickListener from the adapter, not through this AdapterView
     * callback.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    protected void getServerData() {
        // Clears and redraws before the request so old rows vanish while it runs. If the request
        // fails, the list stays empty.
        mResult.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        long missionId = mDriverIdentity.getMissionId();
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("queryType", "getRetailerReceiveCarListWithDriver");
        // A non-positive id is sent as an empty string: 0 gives "" and 42 gives 42.
        params.put("dlvUserId", driverUserId > 0 ? driverUserId : "");
        // Unlike dlvUserId, 0 is kept here (0 >= 0); only negative values such as -1 become "".
        params.put("missionId", missionId >= 0 ? missionId : "");

        HttpManager.getApiStoresSingleton().getCommercialVehicleTaskList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<CommercialVehicleTask>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<CommercialVehicleTask>> listMyResult) {
                        // The server rows are appended to the list cleared at the start of
                        // getServerData, so rows are not doubled across resumes.
                        mResult.addAll(listMyResult.getData());
                        // observeOn already delivers this callback on the main thread, so
                        // runOnUiThread runs the refresh at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // Errors and failures do nothing, so the list stays cleared and empty.
                    @Override
                    public void onError(MyResult<List<CommercialVehicleTask>> listMyResult) {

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
    }

    /**
     * The adapter reports the tapped position, which indexes mResult because the adapter shows
     * that same list.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClickListener(int position) {
            mCommercialVehicleTask = mResult.get(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens for any request code unless the inherited mVin holds a non-empty value.
        if (!TextUtils.isEmpty(mVin)) {
            switch (requestCode) {
                // Request code 7 is the only case handled.
                case 7:
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
                    // Uses the task from the most recent row tap.
                    params1.put("subMissionId", mCommercialVehicleTask.getSubMissionId());
                    // The scanned code in mVin is sent as vehicleQrCode.
                    params1.put("vehicleQrCode", mVin);
                    HttpManager.getApiStoresSingleton().getRetailerVehicleExchangeStatusInfo(params1)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxCallBack<MyResult<VehicleTransferInfo>>(mContext) {
                                @Override
                                public void onSuccess(MyResult<VehicleTransferInfo> vehicleTransferInfoMyResult) {
                                    VehicleTransferInfo vehicleTransferInfo = vehicleTransferInfoMyResult.getData();
                                    // With no data returned, no screen is opened.
                                    if (null != vehicleTransferInfo) {
                                        Intent intent = new Intent(mContext, CommercialVehicleMassTransferActivity.class);
                                        intent.putExtra("CommercialVehicle", vehicleTransferInfo);
                                        intent.putExtra("driveridentity", mDriverIdentity);
                                        // The transfer screen receives type 1 together with the
                                        // vehicle data, driver identity and task.
                                        intent.putExtra("type", 1);
                                        intent.putExtra("CommercialVehicleTask",mCommercialVehicleTask);
                                        mContext.startActivity(intent);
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
                    break;
            }
        }
    }
}
