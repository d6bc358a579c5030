/*
 * Lists orders waiting for payment, fetched from queryOrder with the "WAITFORPAY" status, and
 * opens an order's detail screen on tap. initView builds the widgets, a PayOrderAdapter and a
 * PullToRefreshListener that routes each request back into getServerData. Type 2 clears and
 * reloads the list, while type 1 pages on from the last order's id and update time. Results arrive
 * on the main thread and update mResult and the adapter, and a message to mHand redraws the list.
 * Each onResume posts message 2 to start a refresh.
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

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.adapter.PayOrderAdapter;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.MyOrder;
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
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance is both the row click listener and the bottom button's click listener.
 */
public class WaitPayOrdersV2Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View mView;

    /**
     * Shared by the adapter and request callbacks; a refresh swaps in the response list, a page
     * load appends to it.
     */
    private List<MyOrder> mResult = new ArrayList<>();

    private PayOrderAdapter adapter;
    private Button bottomBtn;
    private LinearLayout bottomLl;
    private boolean isPrepared;

    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 starts a refresh; any other what value redraws the list.
            switch (msg.what) {
                case 2:
                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A throwing autoRefresh is retried by reposting message 2 until it
                        // succeeds.
                        mHand.sendEmptyMessage(2);
                    }

                    break;
                default:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent by emptying that parent, because a View
        // cannot be attached to two parents.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (null != v) {
                v.removeAllViews();
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_allordersv2, container, false);
            initView();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(), "onResume");
        mHand.sendEmptyMessage(2);
    }

    @Override
    protected void initView() {
        // Unlike the evaluation lists, this listener is also given the context.
        pullToRefreshListener = new PullToRefreshListener<MyOrder>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int pagestate) {
                WaitPayOrdersV2Fragment.this.getServerData(callback, pagestate);
            }
        }, context);

        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);

        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);

        adapter = new PayOrderAdapter(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setHidenBottom(false);
        // The adapter gets mResult by reference; later changes reach it through setResult plus a
        // message to mHand.
        adapter.setResult(mResult);
        adapter.setBottomBtnName(getString(R.string.pay_now1));
        adapter.setType(1);/**等待支付**/
        adapter.setShowState(true);
        listView.setAdapter(adapter);

        bottomBtn.setText("立即支付");
        // The bottom bar is hidden, so the pay button's click only fires while it is shown.
        bottomLl.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        bottomBtn.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(view.getContext(), OrderDetailActivity.class);
            // Passing the MyOrder object as an extra requires it to be Serializable or Parcelable.
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "WAITFORPAY");
            i.putExtra("MyOrderObject", mResult.get(position));/**订单对象，自己传输所需字段**/
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            // Every registered click opens the pay center, since only the bottom button uses this
            // listener.
            Intent i = new Intent(getActivity(), PayCenterActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        int lastRecordId = 0;
        String lastRecordTime = "";

        //下拉刷新
        if (type == 2) {
            // Clearing and redrawing right away keeps old orders off screen while the refresh
            // request runs.
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }

        // Page cursor from the last order: e.g. with 10 orders, index 9's order id and update
        // time; with none, id 0 and an empty time are sent.
        if (type == 1) {
            if (!CollectionUtil.isEmpty(mResult)) {
                lastRecordId = mResult.get(mResult.size() - 1).getOrderId();
                lastRecordTime = mResult.get(mResult.size() - 1).getUpdateTime();
            }
        }

        // Work runs on the io scheduler and callbacks on the main thread, where mResult and the
        // adapter are changed.
        HttpManager.getApiStoresSingleton()
                .queryOrder("WAITFORPAY", String.valueOf(lastRecordId), lastRecordTime, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        if (callBack != null)
                            callBack.onSuccess(listMyResult);
                        // A refresh adopts the response list object itself, so setResult below
                        // must re-point the adapter at the new mResult.
                        if (type == 2) {
                            mResult.clear();
                            mResult = listMyResult.getData();
                        } else {
                            mResult.addAll(listMyResult.getData());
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

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            initView();
        }
    }
}
