/*
 * Shows a pull-to-refresh list of DriverBean records fetched from queryEvaluation with the
 * "RECEIVE" role, and lets each row handle its own tap. initView builds the widgets, the adapter
 * and a PullToRefreshListener that routes every request back into getServerData. Type 2 requests
 * clear the list and reload it, while type 1 requests page on from the last row's
 * receive-evaluation id and service time. Callbacks run on the main thread, update mResult and the
 * adapter, and then message mHand to redraw. Every onResume posts message 2 so the refresh layout
 * starts a refresh.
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
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.adapter.DriverListAdapter;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.DriverBean;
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
 * The same instance handles row taps and the evaluation bar's clicks.
 */
public class WaitCommentOrdersV4Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Kept after the first inflate so later onCreateView calls reuse the same widgets and adapter.
     */
    private View mView;

    /**
     * Shared by the adapter and the request callbacks; reassigned on refresh, appended to on page
     * load.
     */
    private List<DriverBean> mResult = new ArrayList<>();

    private DriverListAdapter adapter;
    private Button bottomBtn;
    private LinearLayout bottomLl;
    private LinearLayout goods_vehicle_logistics_evaluation;
    private boolean isPrepared;

    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 triggers autoRefresh; any other what value just notifies the adapter.
            switch (msg.what) {
                case 2:
                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reposts message 2 after a failed autoRefresh, which repeats until
                        // autoRefresh no longer throws.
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
        // Before a kept view is returned it is removed from its previous parent, since a View
        // cannot be added to a second parent; this empties that parent entirely.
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
        // The listener calls back here with its page state, so refresh and load-more both reach
        // getServerData.
        pullToRefreshListener = new PullToRefreshListener<DriverBean>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int pagestate) {
                WaitCommentOrdersV4Fragment.this.getServerData(callback, pagestate);
            }
        });

        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        listView.setDividerHeight(0);

        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        goods_vehicle_logistics_evaluation = (LinearLayout) mView.findViewById(R.id.goods_vehicle_logistics_evaluation);

        adapter = new DriverListAdapter(getActivity());
        adapter.setType(6);
        adapter.setBottomName("评价");
        adapter.setPersonUIBeans(mResult);
        adapter.setShowTime(true);
        adapter.setButtomNameAllSame(false);
        listView.setAdapter(adapter);

        bottomBtn.setText("评价");
        bottomLl.setVisibility(View.GONE);
        // Both bottom bars are hidden; a GONE view takes no clicks, so the evaluation bar's
        // listener acts only once it is made visible.
        goods_vehicle_logistics_evaluation.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);

        goods_vehicle_logistics_evaluation.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //去评论
        if (!ClickUtils.isFastDoubleClick()) {
            // Rows map one-to-one onto mResult; the bean runs its own click handling with code 13,
            // and rapid repeat taps are ignored.
            mResult.get(position).dealWithClick(context, 13, null);
        }
    }

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        Hashtable<String, String> params = new Hashtable<>();
        int lastRecordId = 0;
        String lastRecordTime = "";

        //下拉刷新
        if (type == 2) {
            // Clearing and redrawing before the request means the list shows empty, not stale,
            // while a refresh is in flight.
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }

        // Page cursor: the last row's receive-evaluation id and service time; an empty list leaves
        // the defaults, id 0 and an empty time.
        if (type == 1) {
            if (!CollectionUtil.isEmpty(mResult)) {
                lastRecordId = mResult.get(mResult.size() - 1).getReceiveEvaluteId();
                lastRecordTime = mResult.get(mResult.size() - 1).getServiceTime();
            }
        }

        // The request runs on the io scheduler and its callbacks on the main thread, where mResult
        // and the adapter are changed.
        HttpManager.getApiStoresSingleton()
                .queryEvaluation("RECEIVE", String.valueOf(lastRecordId), lastRecordTime, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DriverBean>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<DriverBean>> listMyResult) {
                        if (callBack != null)
                            callBack.onSuccess(listMyResult);
                        // On refresh mResult becomes the returned list object itself, so
                        // setPersonUIBeans below is needed to point the adapter at it.
                        if (type == 2) {
                            mResult.clear();
                            mResult = listMyResult.getData();
                        } else {
                            mResult.addAll(listMyResult.getData());
                        }
                        adapter.setPersonUIBeans(mResult);
                        mHand.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(MyResult<List<DriverBean>> listMyResult) {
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
        if (!ClickUtils.isFastDoubleClick()) {//防止多次点击
            switch (v.getId()) {
                case R.id.goods_vehicle_logistics_evaluation://车货物流平台评价
                    Intent i = new Intent(context, TBSActivity.class);
                    i.putExtra("url", Params.WLPJ);
                    i.putExtra("title", "评价");
                    i.putExtra("type", 0);
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }
}
