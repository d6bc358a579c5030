/*
 * Shows a driver's send-task orders and lets the driver start outbound handling for them. The
 * driver identity comes in through the intent. The order list is fetched from the server each time
 * the screen resumes, and the adapter is refilled from the result on the main thread. The type
 * extra picks a mode: in ELECTRON_TRANSFER a button opens CaptureActivity, and in PAPER_TRANSFER
 * tapping an order opens GetVINDialog for its first waybill. The handler mHand is also handed to
 * that dialog; message 1 reloads the list and any other message only redraws it.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.WaitingReceiveAdapter;
import com.ixlelor.anjiilp.dialog.GetVINDialog;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单列表  出库扫码
 */

public class SendCarListActivity extends BaseCaptureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Button scanningBtn;
    private ListView listView;
    private WaitingReceiveAdapter adapter;
    private DriverIdentity driverIdentity;

    /**
     * Values of the "type" intent extra. initViewParams falls back to PAPER_TRANSFER, so a caller
     * that passes no type, or any value other than 1, gets the paper layout.
     */
    public static final int ELECTRON_TRANSFER = 1;
    public static final int PAPER_TRANSFER = 2;
    private int transferType = PAPER_TRANSFER;

    /**
     * Holds the latest order list from the server. The same list is handed to the adapter, and
     * onItemClick indexes it by row position, so rows and entries line up only while both refer to
     * this list.
     */
    private List<MyOrder> mResult = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHoldView = LayoutInflater.from(this).inflate(R.layout.activity_car_list, null);
        setContentView(mHoldView);
        initViewParams();
    }

    @Override
    protected void onResume() {
        // Reloading here, not only in onCreate, refreshes the list each time the screen comes
        // back, for example after the scanner activity returns.
        super.onResume();
        getServerData();
    }


    @Override
    protected void initViewParams() {
        super.initViewParams();
        mLable = "车辆列表";
        // The identity may come as a direct serializable extra named "object" or inside a "bundle"
        // extra under the same key. The direct extra wins when both exist, and if neither is
        // present driverUserId keeps the value it already had.
        driverIdentity = (DriverIdentity) this.getIntent().getSerializableExtra("object");
        if (driverIdentity == null) {
            Bundle bns = this.getIntent().getBundleExtra("bundle");
            if (bns != null) {
                driverIdentity = (DriverIdentity) bns.getSerializable("object");
            }
        }
        if (driverIdentity != null) {
            driverUserId = driverIdentity.getDlvUserId();
        }
        transferType = getIntent().getIntExtra("type", PAPER_TRANSFER);
        scanningBtn = (Button) mHoldView.findViewById(R.id.scanningBtn);
        scanningBtn.setOnClickListener(this);
        listView = (ListView) mHoldView.findViewById(R.id.list);
        setContentViews(listView);
        adapter = new WaitingReceiveAdapter(mContext);
        adapter.setIsHiddenCheck(true);
        adapter.setIsHiddenBottom(true);
        // In electronic mode orders show their VIN and no arrow, and work starts from the scan
        // button, so rows get no click listener. In paper mode the VIN and the button are hidden,
        // the arrow is shown, and a row tap opens the VIN dialog.
        if (transferType == ELECTRON_TRANSFER) {
            adapter.setIsHiddenArrow(true);
            scanningBtn.setVisibility(View.VISIBLE);
            adapter.setHiddenVin(false);
        } else {
            adapter.setHiddenVin(true);
            adapter.setIsHiddenArrow(false);
            scanningBtn.setVisibility(View.GONE);
            listView.setOnItemClickListener(this);
        }
        listView.setAdapter(adapter);
    }

    protected void getServerData() {
        // Stays null for every user type except the one compared below, so the request filters by
        // warehouse only for that type.
        String warehouseCode = null;
        if (driverIdentity != null) {
            //该用户类型按仓库查询
            if ("500010002".equals(driverIdentity.getUserType())) {
                warehouseCode = driverIdentity.getWarehouseCode();
            }
        }
        // The loading view stays until one of the callbacks below swaps in the content, empty or
        // error view.
        showLoadingView();
        HttpManager.getApiStoresSingleton().getDriverSendTaskList(String.valueOf(driverUserId), warehouseCode, String.valueOf(driverIdentity.getMissionId()), PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        // The old list is cleared before the field is pointed at the new data, and
                        // the same new list goes to the adapter. Message 0 then calls
                        // notifyDataSetChanged through mHand.
                        mResult.clear();
                        mResult = listMyResult.getData();
                        adapter.setResult(mResult);
                        mHand.sendEmptyMessage(0);
                        if (CollectionUtil.isEmpty(mResult)) {
                            showEmptyView("");
                        } else {
                            showContentView();
                        }
                    }

                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {
                        // Routes clicks on the returned error view to this activity's onClick.
                        showErrorView("").setOnClickListener(SendCarListActivity.this);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        showErrorView("").setOnClickListener(SendCarListActivity.this);
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // A second tap that ClickUtils reports as too fast is dropped, so one double tap cannot
        // open two scanners or send two reloads.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.scanningBtn:
                Intent intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("driverUserId", driverUserId);
                // Request code 2 marks the scanner's result when it comes back, and mCaptureType
                // is set to the same value before launch.
                mCaptureType = 2;
                startActivityForResult(intent, 2);
                break;
            case R.id.loadInfoLl:
                getServerData();
                break;
        }
    }

    /**
     * Created during construction on the main thread, so it handles messages there and can redraw
     * the adapter directly. The null checks cover messages that arrive before initViewParams has
     * built the adapter.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getServerData();
                    break;
                case 0:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The tapped position indexes mResult, and only the order's first waybill is used. Its
            // task, user, waybill and sub-mission ids reach the dialog twice: once as fragment
            // arguments and once through setParams.
            MyOrder myOrder = mResult.get(i);
            WayBill wayBill = myOrder.getWayBillDTOList().get(0);
            GetVINDialog getVINDialog = new GetVINDialog();
            Bundle bundle = new Bundle();
            bundle.putLong("taskid", wayBill.getTaskId());
            bundle.putLong("dlvUserId", wayBill.getDlvUserId());
            bundle.putInt("wayBillId", wayBill.getWayBillId());
            bundle.putLong("SubMissionId", wayBill.getSubMissionId());
            getVINDialog.setArguments(bundle);
            getVINDialog.setmHandler(mHand);
            getVINDialog.setParams(wayBill.getTaskId(), wayBill.getDlvUserId(), wayBill.getWayBillId(), wayBill.getSubMissionId());
            getVINDialog.show(getSupportFragmentManager(), "vin");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
