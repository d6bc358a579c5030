/*
 * Shows the signed-in user's orders in the transport-tracking state as a pull-to-refresh list and
 * opens an order's detail screen when a row is tapped. Refresh and load-more requests from the
 * pull listener come back into getServerData, which calls the queryOrder API and merges the
 * returned orders into mResult. mResult is the one list that the adapter, the click handler and
 * the paging cursor all read. Adapter updates and automatic refreshes are posted through mHand,
 * and every onResume posts a refresh, so the list reloads each time the fragment comes back.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.adapter.WaitingReceiveAdapter;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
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

/**
 * Everything is built on the first onCreateView, and the same root view is handed back on later
 * calls.
 */
public class TrackOrdersV2Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the orders currently shown, in adapter order, so a row position indexes it directly. A
     * full refresh may replace the list object with the one returned by the server.
     */
    private List<MyOrder> mResult = new ArrayList<MyOrder>();
    private WaitingReceiveAdapter adapter;
    private Button bottomBtn;
    private LinearLayout bottomLl, goods_vehicle_logistics_evaluation;
    private TextView lable;
    private View mView;
    /**
     * Read only by lazyLoad. It is never set in this class, so lazyLoad returns before calling
     * initView unless a subclass sets it.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // On a reused root view, every child of its old parent is removed so the view can be
        // attached again without already having a parent.
        if (null != mView) {
            ViewGroup p = (ViewGroup) mView.getParent();
            if (p != null) {
                p.removeAllViews();
            }
        } else {
            // The layout is inflated and wired only once, on the first call, and kept in mView.
            mView = inflater.inflate(R.layout.fragment_allordersv2, container, false);
            initView();
        }

        return mView;
    }

    @Override
    protected void initView() {
        // Pull-down refresh and scroll-to-bottom loading both go through this listener, which
        // calls back into getServerData with the request type.
        pullToRefreshListener = new PullToRefreshListener<MyOrder>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack mCallBack, int type) {
                TrackOrdersV2Fragment.this.getServerData(mCallBack, type);
            }
        }, context);

        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        goods_vehicle_logistics_evaluation = (LinearLayout) mView.findViewById(R.id.goods_vehicle_logistics_evaluation);
        goods_vehicle_logistics_evaluation.setOnClickListener(this);
        lable = (TextView) mView.findViewById(R.id.lable);
        adapter = new WaitingReceiveAdapter(getActivity());
        // The adapter shows each order without a check box but with its bottom bar, in list type
        // 2.
        adapter.setIsHiddenCheck(true);
        adapter.setIsHiddenBottom(false);
        adapter.setShowDriverType(false);
        adapter.setBottomBtnName(getString(R.string.trans));
        adapter.setType(2);
        listView.setAdapter(adapter);
        bottomBtn.setText("立即支付");
        // The pay bar and the evaluation entry start hidden, so the click handler below only runs
        // once something makes that entry visible.
        bottomLl.setVisibility(View.GONE);
        goods_vehicle_logistics_evaluation.setVisibility(View.GONE);


        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fast second tap is ignored, so one tap opens only one detail screen.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(view.getContext(), OrderDetailSimpleActivity.class);
            // The detail screen gets the order id, the fixed tracking type and the whole MyOrder
            // object.
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "TRANSPORTTRACKING");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);
        }
    }

    /**
     * Message 2 starts an automatic refresh; any other code only redraws the list from the
     * adapter's current data.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If autoRefresh throws, message 2 is posted again so the refresh is tried
                        // on a later pass of the message loop.
                        mHand.sendEmptyMessage(2);
                    }
                    break;
            }

        }
    };

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Paging cursor: id 0 and an empty time are sent for a refresh, or when no earlier record
        // is available.
        int lastRecordId = 0;
        String lastRecordTime = "";
        // Type 2 is a full refresh, so the list is emptied and redrawn right away, before the
        // response arrives.
        if (type == 2) {
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }
        // Type 1 loads more. Its cursor is the first WayBill of the last order shown. For example,
        // if that WayBill has id 57 and update time T, the request sends "57" and T.
        if (type == 1) {
            if (!CollectionUtil.isEmpty(mResult)) {
                if (!CollectionUtil.isEmpty(mResult.get(mResult.size() - 1).getWayBillDTOList())) {
                    lastRecordId = ((WayBill) mResult.get(mResult.size() - 1).getWayBillDTOList().get(0)).getWayBillId();
                    lastRecordTime = ((WayBill) mResult.get(mResult.size() - 1).getWayBillDTOList().get(0)).getUpdateTime();
                }
            }
        }

        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where mResult and the adapter are changed.
        HttpManager.getApiStoresSingleton()
                .queryOrder("TRANSPORTTRACKING", String.valueOf(lastRecordId), lastRecordTime, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        // The pull listener's callback is told first, then the local list is
                        // updated.
                        if (null != callBack)
                            callBack.onSuccess(listMyResult);
                        // A refresh takes the server list in place of the old one, and load-more
                        // appends to it. The adapter is given the current list object each time,
                        // because a refresh may have replaced it.
                        if (type == 2) {
                            mResult.clear();
                            mResult = listMyResult.getData();
                        } else {
                            mResult.addAll(listMyResult.getData());
                        }
                        adapter.setResult(mResult);
                        mHand.sendEmptyMessage(0);
                    }

                    // An error result goes to the callback's onSuccess, and mResult and the
                    // adapter are left unchanged.
                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {
                        if (null != callBack)
                            callBack.onSuccess((listMyResult));
                    }

                    // A transport failure is only passed on to the callback, and the list stays as
                    // it was.
                    @Override
                    public void onFail(Throwable e) {
                        if (null != callBack)
                            callBack.onFail(e);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(), "onResume");
        // Each resume posts message 2, which starts an automatic pull-down refresh through the
        // handler.
        mHand.sendEmptyMessage(2);
    }

    @Override
    protected void lazyLoad() {
        // The view is rebuilt only when isPrepared is set and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                // The evaluation entry opens a web page screen with the search URL and the title
                // "运输跟踪".
                case R.id.goods_vehicle_logistics_evaluation:
                    Intent i = new Intent(context, TBSActivity.class);
                    i.putExtra("url", Params.SEARCH);
                    i.putExtra("title", "运输跟踪");
                    i.putExtra("type", 0);
                    startActivity(i);
                    break;
            }
        }
    }
}
