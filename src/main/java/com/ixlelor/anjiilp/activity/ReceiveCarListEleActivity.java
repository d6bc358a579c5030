/*
 * Lists the orders handed over in the "myorderlist" extra and lets the driver open a VIN dialog
 * for an order's first waybill. The task id comes from the first waybill of the first order and
 * drives getServerData, which reloads the list for that task on every onResume except the first.
 * The first resume is skipped because the list from the intent is already showing. The adapter's
 * item callback records the delivery user id of the tapped order in the inherited driverUserId
 * field.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.WaitingReceiveV1Adapter;
import com.ixlelor.anjiilp.dialog.GetVINDialog;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 抢单跳多单
 */

public class ReceiveCarListEleActivity extends BaseCaptureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<MyOrder> mResult = new ArrayList<>();
    private ListView listView;
    private Button scanningBtn;

    private WaitingReceiveV1Adapter adapter;

    private TextView empttTv;

    /**
     * Minus one means no task is known; getServerData returns early for any value of zero or
     * below.
     */
    private long taskId = -1;

    /**
     * Set in onCreate and cleared after the first onResume, so returning from another screen
     * triggers a reload.
     */
    private boolean first; //首次onResume时不调用getServerData

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        first = true;
        initViewParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!first){
            getServerData();
        }
        first = false;

    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // The list from the intent replaces the field's initial empty list.
        mResult = getIntent().getParcelableArrayListExtra("myorderlist");
        if (!CollectionUtil.isEmpty(mResult)) {
            try {
                // If the first order has no waybills, get(0) throws and taskId falls back to -1,
                // which disables reloading.
                taskId = mResult.get(0).getWayBillDTOList().get(0).getTaskId();
            } catch (Exception e) {
                e.printStackTrace();
                taskId = -1;
            }
        }
        mCaptureType = 4;
        scanningBtn = (Button) findViewById(R.id.scanningBtn);
        scanningBtn.setOnClickListener(this);
        empttTv = (TextView) findViewById(R.id.empty_tv);
        listView = (ListView) findViewById(R.id.list);
        // The empty text view is shown whenever the adapter has no rows.
        listView.setEmptyView(empttTv);
        adapter = new WaitingReceiveV1Adapter(mContext);
        // The adapter hides check boxes and arrows and shows a bottom button labelled for
        // confirming receipt.
        adapter.setIsHiddenCheck(true);
        adapter.setIsHiddenBottom(false);
        adapter.setBottomBtnName("确认收车");
        adapter.setIsHiddenArrow(true);
        adapter.setResult(mResult);
        adapter.setType(12);
        adapter.setOnItemClick(mOnItemClick);
        // Scanning is not offered on this screen, so the button is hidden.
        scanningBtn.setVisibility(View.GONE);
        listView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each guard returns early on a fast double click, an empty list, a null order or an order
        // without waybills, so get(0) below always has an element.
        if (ClickUtils.isFastDoubleClick())
            return;

        if (CollectionUtil.isEmpty(mResult))
            return;

        if (mResult.get(position) == null)
            return;

        if (CollectionUtil.isEmpty(mResult.get(position).getWayBillDTOList()))
            return;

        WayBill wayBill = mResult.get(position).getWayBillDTOList().get(0);

        // The dialog gets task, delivery user, waybill and sub-mission ids from the order's first
        // waybill.
        GetVINDialog getVINDialog = new GetVINDialog();
        getVINDialog.setParams(
                wayBill.getTaskId(),
                wayBill.getDlvUserId(),
                wayBill.getWayBillId(),
                wayBill.getSubMissionId());
        getVINDialog.show(getSupportFragmentManager(), "vin");
    }

    protected void getServerData() {

        if(taskId<=0)
            return;

        // Query for the driver's receive list of this task, with isScanMode sent as 0.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("isScanMode", String.valueOf(0));
        params.put("missionId", String.valueOf(taskId));
        HttpManager.getApiStoresSingleton().getDriverReceiveTaskList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        // The old list is emptied and the field then points to the server's list,
                        // which the adapter is given before redrawing.
                        mResult.clear();
                        mResult = listMyResult.getData();
                        adapter.setResult(mResult);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * On a failed lookup the exception is printed and driverUserId keeps its previous value.
     */
    private WaitingReceiveV1Adapter.OnItemClick mOnItemClick  = new WaitingReceiveV1Adapter.OnItemClick(){

        @Override
        public void OnItemClick(int position) {
            try {
                driverUserId = mResult.get(position).getWayBillDTOList().get(0).getDlvUserId();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Resets the task id so a late callback or resume has no task to reload.
        taskId = -1;
        super.onDestroy();
    }
}
