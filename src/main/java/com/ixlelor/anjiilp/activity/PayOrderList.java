/*
 * Loads the user's orders from the query endpoint into a checkable list, lets the user tick orders
 * one by one or all at once, and passes the ticked ones to BillInfoActivity. mResult holds the
 * server list and is given to the adapter, so the checked flags on its MyOrder objects are what
 * the row listener, the select-all box and getCheckedOrder all read and write. After a successful
 * load, a message to mHand pre-ticks the order named by the OrderSeq extra and syncs the
 * select-all box. setViewEnable runs after loads and check changes so the box and button are
 * enabled only when orders exist. Tapping a row opens OrderDetailActivity.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.PayOrderAdapter;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersFragment;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能 支付订单列表
 */
public class PayOrderList extends ViewControllerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PayOrderAdapter adapter;
    private ListView listView;
    private Button bottomBtn;
    private LinearLayout controll_ll;
    /**
     * Replaced by the list from each successful load and handed to the adapter, so the adapter and
     * this activity share the same MyOrder objects and their checked flags.
     */
    private List<MyOrder> mResult = new ArrayList<>();//网络数据
    private CheckBox checkBox;//全选按钮

    /**
     * Sequence of the order to pre-tick after a load; stays null when the OrderSeq extra is
     * absent, which makes setDefaultOrder do nothing.
     */
    private String orderSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept in mHoldView because initViewParams finds every view through it, so
        // inflating must come before initViewParams.
        mHoldView = LayoutInflater.from(this).inflate(R.layout.draw_bill_list, null);
        setContentView(mHoldView);
        initViewParams();
        // Runs after initViewParams because the load callbacks use adapter, controll_ll and
        // checkBox.
        inquireData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //提票修改后刷新
        if (AppGlobleParam.getInstance().isRefreshBillList()) {
            inquireData();
            AppGlobleParam.getInstance().setRefreshBillList(false);
        }
    }

    @Override
    protected void initViewParams() {
        listView = (ListView) mHoldView.findViewById(R.id.list);
        bottomBtn = (Button) mHoldView.findViewById(R.id.payBtn);
        controll_ll = (LinearLayout) mHoldView.findViewById(R.id.controll_ll);
        adapter = new PayOrderAdapter(this);
        adapter.setHidenBottom(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // checkBox is still null here, so only the button is disabled; mResult starts empty.
        setViewEnable();
        bottomBtn.setText("我要开票");
        adapter.setShowState(true);
        checkBox = (CheckBox) mHoldView.findViewById(R.id.check_all);
        bottomBtn.setOnClickListener(this);
        setContentViews(listView);
        mLable = "我要开票";
        if (getIntent().hasExtra("OrderSeq"))
            orderSeq = getIntent().getStringExtra("OrderSeq");
        // Ticking a row turns the select-all box on only once every order is ticked; unticking any
        // row clears the box.
        adapter.setOnChangeStateListener(new WaitCollectOrdersFragment.OnChangeStateListener() {
            @Override
            public void OnChangeStateListener(boolean isChecked) {
                if (isChecked) {
                    //判断有无全部选中
                    if (isAllChecked()) {
                        checkBox.setChecked(true);
                    }
                }
                else {
                    if (checkBox.isChecked())
                        checkBox.setChecked(false);
                }
                setViewEnable();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick runs, so a rejected fast
                // click toggles it back to keep it in step with the rows.
                if (!ClickUtils.isFastDoubleClick()) {
                    // Copies the box's new state onto every order, then redraws the list.
                    setAllState(checkBox.isChecked());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    setViewEnable();
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    /**
     * Sets the same checked state on every order; does nothing when the list is empty.
     */
    private void setAllState(boolean allCheck) {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                mResult.get(i).setChecked(allCheck);
            }
        }
    }

    /**
     * Ticks only the first order whose sequence equals orderSeq. If an order has a null sequence,
     * the equals call throws and the exception is printed and swallowed.
     */
    private void setDefaultOrder() {
        try {
            if (TextUtils.isEmpty(orderSeq) || CollectionUtil.isEmpty(mResult)) {
                return;
            }
            for (int i = 0; i < mResult.size(); i++) {
                if (mResult.get(i).getOrderSeq().equals(orderSeq)) {
                    mResult.get(i).setChecked(true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty list so the select-all box is never ticked when there is nothing
     * to select. With 3 orders and 2 ticked, it returns false at the unticked one.
     */
    private boolean isAllChecked() {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                if (!mResult.get(i).isChecked())
                    return false;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds a new ArrayList of ticked orders in list order on each call, so the result is always
     * an ArrayList, possibly empty.
     */
    private List<MyOrder> getCheckedOrder() {
        List<MyOrder> list = new ArrayList<>();
        list.clear();
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                MyOrder temp = mResult.get(i);
                if (temp.isChecked()) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    /**
     * Shows the loading state, sends the access token, the device id and a fixed queryType, runs
     * the request on the io scheduler and delivers the callbacks on the main thread.
     */
    private void inquireData() {
        showLoadingView();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("deviceId", PhoneHelper.GetClientMac(mContext));
        params.put("queryType", "MYAVAILABLEINVOICE2.0.3");
        HttpManager.getApiStoresSingleton().query(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<List<MyOrder>>>(mContext) {

            @Override
            public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                mResult = listMyResult.getData();
                adapter.setResult(mResult);
                // Posted rather than run inline, so the pre-tick and box sync run on the main
                // looper after this callback finishes.
                mHand.sendEmptyMessage(0);
                if (CollectionUtil.isEmpty(mResult)) {
                    showEmptyView("");
                }
                else {
                    showContentView();
                }
                setViewEnable();
            }

            @Override
            public void onError(MyResult<List<MyOrder>> listMyResult) {
                // The error view routes its clicks to this activity's onClick, which reloads for
                // the loadInfoLl id.
                showErrorView("").setOnClickListener(PayOrderList.this);
                setViewEnable();
            }

            @Override
            public void onFail(Throwable e) {
                showErrorView("").setOnClickListener(PayOrderList.this);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Every message is handled the same way, whatever its what value.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            setDefaultOrder();
            if (checkBox != null)
                checkBox.setChecked(isAllChecked());
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * controll_ll is shown for the loading, empty and error states and hidden once content is
     * shown.
     */
    @Override
    protected void showEmptyView(String emptyStr) {
        super.showEmptyView(emptyStr);
        controll_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        super.showContentView();
        controll_ll.setVisibility(View.GONE);
    }

    @Override
    public View showErrorView(String error) {
        controll_ll.setVisibility(View.VISIBLE);
        return super.showErrorView(error);
    }

    @Override
    public void showLoadingView() {
        controll_ll.setVisibility(View.VISIBLE);
        super.showLoadingView();
    }

    @Override
    public void onClick(View v) {
        // The whole switch is skipped on a fast double click.
        if (!ClickUtils.isFastDoubleClick())
            switch (v.getId()) {
                case R.id.payBtn:
                    //我要开票
                    if (CollectionUtil.isEmpty(getCheckedOrder())) {
                        Toast.makeText(mContext, "请选择开票订单", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent i = new Intent(this, BillInfoActivity.class);
                        // The raw ArrayList cast fits the extra's signature and holds because
                        // getCheckedOrder always returns an ArrayList.
                        i.putParcelableArrayListExtra("myorderlist", (ArrayList) getCheckedOrder());
                        startActivity(i);
                    }
                    break;
                case R.id.loadInfoLl:
                    inquireData();
                    break;
            }
    }

    /**
     * Enables the box and button only when mResult has items; disabling the box also unticks it.
     */
    private void setViewEnable() {
        boolean enAble = false;
        if (!CollectionUtil.isEmpty(mResult)) {
            enAble = true;
        }
        if (checkBox != null) {
            checkBox.setEnabled(enAble);
            if (!enAble) {
                checkBox.setChecked(false);
            }
        }
        if (bottomBtn != null) {
            bottomBtn.setEnabled(enAble);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(mContext, OrderDetailActivity.class);
            // position indexes mResult directly, which relies on the adapter showing mResult in
            // the same order with no extra rows.
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "ALL");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);
        }
    }
}
