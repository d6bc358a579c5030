/*
 * Lists the user's orders waiting for evaluation in a pull-to-refresh list and opens an order's
 * detail screen when a row is tapped. Pull-down and load-more events go through
 * PullToRefreshListener into getServerData, which resets or extends mResult, the list the adapter
 * shows. mHand applies view updates: message 0 redraws the list and message 2 starts an
 * auto-refresh. onResume posts message 2, so the list reloads whenever the fragment comes back.
 * The bottom bar and evaluation row are hidden, and onClick has no case that acts.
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
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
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

public class WaitCommentOrdersV2Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private boolean isPrepared;
    private LinearLayout bottomLl;
    private LinearLayout goods_vehicle_logistics_evaluation;
    private Button bottomBtn;
    private PayOrderAdapter adapter;
    /**
     * Orders shown in the list; a refresh replaces this field with the server's list, so
     * adapter.setResult is called again after each response.
     */
    private List<MyOrder> mResult = new ArrayList<>();
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view, detaching it by clearing its previous parent, which removes all
        // of that parent's children.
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
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(), "onResume");
        mHand.sendEmptyMessage(2);
    }

    @Override
    protected void initView() {
        pullToRefreshListener = new PullToRefreshListener(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callBack, int type) {
                WaitCommentOrdersV2Fragment.this.getServerData(callBack, type);
            }

        });
        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        goods_vehicle_logistics_evaluation = (LinearLayout) mView.findViewById(R.id.goods_vehicle_logistics_evaluation);
        // PayOrderAdapter is set to type 6, labelled with the evaluate string and given mResult.
        adapter = new PayOrderAdapter(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setType(6);
        listView.setAdapter(adapter);
        adapter.setBottomBtnName(getString(R.string.evaluate));
        adapter.setShowState(true);
        adapter.setResult(mResult);
        bottomBtn.setText("评价");
        bottomLl.setVisibility(View.GONE);
        goods_vehicle_logistics_evaluation.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
        goods_vehicle_logistics_evaluation.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens OrderDetailActivity for the tapped order with its id, the type WAITFOREVALUATE and
        // the MyOrder object.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(view.getContext(), OrderDetailActivity.class);
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "WAITFOREVALUATE");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);

        }
    }

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        String lastRecordTime = "";
        int lastRecordId = 0;
        // A refresh (type 2) empties and redraws the list before the request is sent.
        if (type == 2) {
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }
        // Load-more pages from the last order's own id and update time: a last order with id 812
        // sends "812" and its time; otherwise "0" and an empty time go out.
        if (type == 1 && !CollectionUtil.isEmpty(mResult)) {
            lastRecordId = mResult.get(mResult.size() - 1).getOrderId();
            lastRecordTime = mResult.get(mResult.size() - 1).getUpdateTime();

        }
        // Queries WAITFOREVALUATE orders on an IO thread and delivers the result on the main
        // thread, where mResult is changed.
        HttpManager.getApiStoresSingleton().queryOrder("WAITFOREVALUATE", String.valueOf(lastRecordId),
                lastRecordTime, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        if (callBack != null)
                            callBack.onSuccess(listMyResult);
                        // Refresh makes the server's list mResult itself; load-more appends its
                        // items.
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
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            // Only a default branch exists, so clicks here, including on the hidden evaluation
            // row, do nothing.
            switch (v.getId()) {
                default:
                    break;
            }

        }
    }

    /**
     * Message 2 starts an auto-refresh and, if that throws, reposts itself until it does not; any
     * other message, such as 0 from getServerData, redraws the list.
     */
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
}
