/*
 * Lists all of the user's orders with pull-to-refresh and load-more paging, and opens an order's
 * detail on tap. Both gestures go through one PullToRefreshListener, which calls back into
 * getServerData with a type. Type 2 clears the list and reloads from the start; type 1 asks for
 * the page after the last loaded order. Results land in mResult, which is handed to the adapter
 * again after every response. The handler redraws on message 0 and starts an automatic refresh on
 * message 2, which onResume posts.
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

public class AllOrdersV2Fragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener{
    private List<MyOrder> mResult = new ArrayList<>();
    private LinearLayout bottom_ll;
    private PayOrderAdapter adapter;
    private boolean isPrepared;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is inflated once and reused. Detaching it from its old parent lets it be returned
        // into a new container, and initView runs only on the first inflate.
        if(mView != null){
            ViewGroup v = (ViewGroup) mView.getParent();
            if(v != null)
                v.removeAllViews();
        } else {
            mView = inflater.inflate(R.layout.fragment_allordersv2, container,false);
            initView();
        }
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(),"onResume");
        // The refresh is posted through the handler rather than called directly, so it runs after
        // the current resume pass on the main thread.
        mHand.sendEmptyMessage(2);
    }

    @Override
    protected void initView() {
        // One listener object serves as both the refresh listener and the load listener, and it
        // turns each gesture into getServerData(callback, type).
        pullToRefreshListener = new PullToRefreshListener<MyOrder>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int type) {
                AllOrdersV2Fragment.this.getServerData(callback, type);
            }
        }, context);
        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        bottom_ll = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        bottom_ll.setVisibility(View.GONE);

        // The adapter flags hide its check and bottom parts and show state. The adapter shares
        // mResult until a refresh replaces that list.
        adapter = new PayOrderAdapter(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setHidenBottom(true);
        adapter.setShowState(true);
        adapter.setResult(mResult);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(!ClickUtils.isFastDoubleClick()){
            Intent  i = new Intent(view.getContext(), OrderDetailActivity.class);
            // The detail screen receives the order id, the list type "ALL" and the whole MyOrder
            // under separate keys.
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "ALL");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);
        }
    }

    private Handler mHand = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 2:
                    try {
                        // If autoRefresh throws, message 2 is posted again, so the refresh is
                        // retried on a later pass of the main looper until it goes through.
                        refreshLayout.autoRefresh();
                    } catch (Exception e){
                        e.printStackTrace();
                        mHand.sendEmptyMessage(2);
                    }

                    break;
                default:
                    // Any other code, such as the 0 sent from getServerData, just redraws the
                    // current rows; the null check skips the redraw while no adapter exists.
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {

        super.getServerData(callBack, type);
        // With no prior rows, id 0 and an empty time ask for the first page.
        String lastRecordTime = "";
        int lastRecordId=0;
        // A refresh empties the list at once and redraws, so old orders vanish before the new ones
        // arrive.
        if(type == 2){
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }
        // Load-more pages from the last loaded order: if that order has id 57 and update time T,
        // the query sends "57" and T.
        if(type == 1 && !CollectionUtil.isEmpty(mResult)){
            lastRecordId = mResult.get(mResult.size()-1).getOrderId();
            lastRecordTime = mResult.get(mResult.size() - 1).getUpdateTime();
        }
        HttpManager.getApiStoresSingleton().queryOrder("ALL", String.valueOf(lastRecordId),lastRecordTime,PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context,false) {

                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        // The pull listener is told first, and the rows are merged afterwards.
                        if (callBack != null) {
                            callBack.onSuccess(listMyResult);
                        }
                        // A refresh makes mResult the returned list object itself, so later
                        // load-more pages are appended to that list. setResult below rebinds the
                        // adapter to whichever list mResult now holds.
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
                        // Error responses are also passed to the listener's onSuccess, and mResult
                        // is left as it was.
                        if (callBack != null) {
                            callBack.onSuccess(listMyResult);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callBack != null) {
                            callBack.onFail(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        } else {

        }
    }
}
