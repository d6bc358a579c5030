/*
 * Lists a driver's orders that are waiting for the car to be received, fetched page by page from
 * the server, and lets the driver confirm receipt of a car or open an order's detail. Pull-down
 * and load-more gestures reach getServerData through PullToRefreshListener, which resets or
 * extends mResult. The adapter, the check-all box and the button enablement all read that same
 * list. View updates go through mHand: message 0 redraws the list, message 2 starts an
 * auto-refresh, and both re-check enablement. onResume and a successful receipt each post message
 * 2, so the list is reloaded from the server after either.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.IdentityConfirmationActivity;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import com.ixlelor.anjiilp.activity.PersonIdentityActivity;
import com.ixlelor.anjiilp.adapter.WaitingReceiveV1Adapter;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.models.retrofitModel.GetCarWithNoDriverRequestBean;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.pulltorefresh.AutoPullableListView;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshView;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaitCollectOrdersV3Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private boolean isPrepared;
    private LinearLayout bottomLl, transferTypeLinearLayout;
    private CheckBox checkBox;
    private Button bottomBtn;
    private Button paper_transfer, electron_transfer;
    private WaitingReceiveV1Adapter adapter;
    /**
     * Orders backing the list. A refresh replaces this field with the server's list, so
     * adapter.setResult is called again after each response to keep the adapter on the same object
     * that the click, check-all and enablement code read.
     */
    private List<MyOrder> mResult = new ArrayList<>();
    /**
     * Handler for a row's own bottom button; it indexes mResult at click time, so it reads
     * whichever list the field currently holds.
     */
    private WaitingReceiveV1Adapter.OnItemClick mOnItemClick = new WaitingReceiveV1Adapter.OnItemClick() {


        @Override
        public void OnItemClick(int position) {
            //收车
            sureReceiveCar(mResult.get(position));
        }
    };
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment's view is recreated; a view
        // that still has a parent cannot be added to another one, so it is detached by clearing
        // its old parent, which also removes any sibling views there.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null)
                v.removeAllViews();
        } else {
            mView = inflater.inflate(R.layout.fragment_allordersv2, container, false);
            initView();
        }
        return mView;
    }

    @Override
    protected void initView() {
        // Pull-down and load-more events are routed back to this fragment's getServerData with the
        // type chosen by the listener; types 2 and 1 are handled specially there.
        pullToRefreshListener = new PullToRefreshListener(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callBack, int type) {
                WaitCollectOrdersV3Fragment.this.getServerData(callBack, type);
            }

        }, context);
        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        transferTypeLinearLayout = (LinearLayout) mView.findViewById(R.id.bottom_ll_new);
        paper_transfer = (Button) mView.findViewById(R.id.paper_transfer);
        electron_transfer = (Button) mView.findViewById(R.id.electron_transfer);
        checkBox = (CheckBox) mView.findViewById(R.id.check_all);
        adapter = new WaitingReceiveV1Adapter(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setIsHiddenBottom(false);
        adapter.setIsHiddenArrow(false);
        adapter.setShowDriverType(true);
        adapter.setResult(mResult);
        adapter.setBottomBtnName(getString(R.string.sure_to_receive));
        adapter.setOnItemClick(mOnItemClick);
        adapter.setBottomBtnStyle(1);
        adapter.setInvoker(1);
        // Keeps the check-all box in step with row checks: ticking a row ticks the box only once
        // every order is checked, and unticking any row clears it.
        adapter.setOnChangeStateListener(new WaitCollectOrdersFragment.OnChangeStateListener() {
            @Override
            public void OnChangeStateListener(boolean isChecked) {
                if (isChecked) {
                    if (isAllChecked()) {
                        checkBox.setChecked(true);
                    }
                } else {
                    if (checkBox.isChecked())
                        checkBox.setChecked(false);
                }
                setBottonEnable();
            }
        });
        listView.setAdapter(adapter);
        setBottonEnable();
        bottomBtn.setText(context.getString(R.string.sure_to_receive));
        // The single-button bar stays hidden; the paper and electronic transfer buttons are shown
        // in its place.
        bottomLl.setVisibility(View.GONE);
        transferTypeLinearLayout.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
        bottomBtn.setOnClickListener(this);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox has already toggled itself when onClick runs, so isChecked() is the new
                // state, and it is copied onto every order before the list is redrawn.
                if (!ClickUtils.isFastDoubleClick()) {
                    setAllState(checkBox.isChecked());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    setBottonEnable();
                }
            }
        });
        electron_transfer.setOnClickListener(this);
        paper_transfer.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped order, passing its id, the fixed type
        // WAITFORRECEIVECAR and the MyOrder itself, which putExtra accepts only because MyOrder is
        // Serializable or Parcelable.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(view.getContext(), OrderDetailSimpleActivity.class);
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "WAITFORRECEIVECAR");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);


        }

    }

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        Hashtable<String, String> param = new Hashtable<>();
        String lastRecordTime = "";
        int lastRecordId = 0;
        // A refresh (type 2) empties the list and redraws it at once, before the request is sent.
        if (type == 2) {
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }
        // Load-more (type 1) pages from the last order's first waybill: if that waybill has id 57,
        // the request carries "57" and that waybill's update time. A refresh, an empty list or a
        // last order without waybills sends "0" and an empty time.
        if (type == 1 && !CollectionUtil.isEmpty(mResult)) {

            if (!CollectionUtil.isEmpty(mResult.get(mResult.size() - 1).getWayBillDTOList())) {
                lastRecordId = mResult.get(mResult.size() - 1).getWayBillDTOList().get(0).getWayBillId();
                lastRecordTime = mResult.get(mResult.size() - 1).getWayBillDTOList().get(0).getUpdateTime();
            }

        }
        // The request runs on an IO thread and the callbacks below run on the Android main thread,
        // where mResult and the views are changed.
        HttpManager.getApiStoresSingleton().queryOrder("WAITFORRECEIVECAR_FOR_DRIVER", String.valueOf(lastRecordId),
                lastRecordTime, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        if (callBack != null)
                            callBack.onSuccess(listMyResult);
                        // On refresh the server's list becomes mResult itself; on load-more its
                        // items are appended. If the check-all box is ticked, every order, new
                        // ones included, is marked checked so the box stays true.
                        if (type == 2) {
                            mResult.clear();
                            mResult = listMyResult.getData();
                            if (checkBox.isChecked()) {
                                setAllState(true);
                            }
                        } else {
                            mResult.addAll(listMyResult.getData());
                            if (checkBox.isChecked()) {
                                setAllState(true);
                            }
                        }
                        adapter.setResult(mResult);
                        mHand.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {
                        if (callBack != null)
                            callBack.onSuccess(listMyResult);

                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callBack != null)
                            callBack.onFail(e);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Sets the checked flag on each order; nothing happens when CollectionUtil reports the list
     * empty.
     */
    private void setAllState(boolean allCheck) {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                mResult.get(i).setChecked(allCheck);
            }
        }
    }

    /**
     * True only when the list is non-empty and every order is checked; an empty list gives false,
     * so the check-all box is never ticked automatically with no rows.
     */
    private boolean isAllChecked() {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                if (!mResult.get(i).isChecked()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Paper transfer opens IdentityConfirmationActivity with type 1 and electronic transfer
        // opens PersonIdentityActivity; any other id, bottomBtn's included, falls to default and
        // does nothing.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.paper_transfer:

                    Intent intent = new Intent(context, IdentityConfirmationActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.electron_transfer:
                    intent = new Intent(context, PersonIdentityActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }

    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:

                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If autoRefresh throws, message 2 is posted again, so the attempt repeats
                        // until it no longer throws.
                        mHand.sendEmptyMessage(2);
                    }
                    break;
                default:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
            }
            // Runs after every message so the check-all box and button follow the current list
            // size.
            setBottonEnable();
        }
    };

    public interface OnChangeStateListener {
        void OnChangeStateListener(boolean onClickListener);
    }

    /**
     * Receipt is confirmed for the order's first waybill only; a null order, no waybills or a null
     * first waybill returns without showing anything. The dialog's positive button sends the
     * request and the negative one does nothing.
     */
    private void sureReceiveCar(MyOrder order) {
        if (order != null) {
            List<WayBill> wayBills = order.getWayBillDTOList();
            if (!CollectionUtil.isEmpty(wayBills)) {
                WayBill wayBill = wayBills.get(0);
                if (wayBill != null) {
                    final WayBill finalWayBill = wayBill;
                    MyDialogFragment fragment = new MyDialogFragment(getString(R.string.sure_mass_prompt1), "",
                            "确定", "取消", new MyDialogFragment.OnDialogListener() {
                        @Override
                        public void onDialogListener() {
                            // The location is read when the user confirms, not when the dialog
                            // opens. A coordinate equal to Double.MIN_VALUE is sent as 0, and with
                            // no location at all latitude and longitude are not set on the
                            // request.
                            BDLocation b = AppGlobleParam.getInstance().getBdLocation();
                            GetCarWithNoDriverRequestBean bean = new GetCarWithNoDriverRequestBean();
                            GetCarWithNoDriverRequestBean.RequestBean requestBean = new GetCarWithNoDriverRequestBean
                                    .RequestBean();
                            requestBean.setWayBillId(finalWayBill.getWayBillId());
                            if (b != null) {
                                requestBean.setLantitude(b.getLatitude() == Double.MIN_VALUE ? 0 : b.getLatitude());
                                requestBean.setLongitude(b.getLongitude() == Double.MIN_VALUE ? 0 : b.getLongitude());
                            }
                            // The request list carries one entry per confirmation.
                            bean.getReceiveSendCarDTOList().add(requestBean);
                            HttpManager.getApiStoresSingleton().getCar(PassportClientBase.GetCurrentPassportIdentity
                                    (context).getAccess_token(), bean).subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxCallBack<MyResult<String>>(context) {
                                        @Override
                                        public void onSuccess(MyResult<String> stringMyResult) {
                                            tosat("收车成功!");
                                            // After a successful receipt, message 2 reloads the
                                            // list from the server.
                                            mHand.sendEmptyMessage(2);
                                        }

                                        @Override
                                        public void onError(MyResult<String> stringMyResult) {
                                            // Server-reported errors are shown in an alert with
                                            // the server's message; thrown failures show nothing.
                                            StringHelper.AlertDialog(getActivity(), stringMyResult.getMessage(), null);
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
                    fragment.setHidenClose(false);
                    fragment.show(getFragmentManager(), "");

                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(), "onResume");
        // Each time the fragment resumes, message 2 triggers an auto-refresh that reloads the
        // list.
        mHand.sendEmptyMessage(2);

    }

    /**
     * The check-all box and bottom button are enabled only while mResult has orders; the null
     * checks let this run before the views are found.
     */
    private void setBottonEnable() {
        boolean enable = false;
        if (!CollectionUtil.isEmpty(mResult)) {
            enable = true;
        }
        if (checkBox != null)
            checkBox.setEnabled(enable);
        if (bottomBtn != null) {
            bottomBtn.setEnabled(enable);
        }
    }
}
