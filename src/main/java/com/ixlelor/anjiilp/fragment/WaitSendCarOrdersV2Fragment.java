/*
 * Shows a pull-to-refresh list of the driver's orders still waiting to be delivered, queried from
 * the server with the status "WAITFORSENDCAR_FOR_DRIVER". The PullToRefreshListener passes refresh
 * and load-more requests to getServerData with a type code: 2 replaces the whole list, and 1
 * appends a page keyed on the last order's first waybill. Results are kept in mResult, which the
 * adapter shares, and redraws are posted through mHand. Every onResume posts message 2, which
 * starts an automatic refresh. The two bottom buttons open the QR scanner for electronic transfer
 * or identity confirmation for paper transfer.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.IdentityConfirmationActivity;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import com.ixlelor.anjiilp.adapter.WaitingReceiveAdapter;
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
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 待送车订单界面
 */
public class WaitSendCarOrdersV2Fragment extends BaseCaptureFragment implements AdapterView.OnItemClickListener,
    View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and initView runs only
     * once.
     */
    private View mView;
    private WaitingReceiveAdapter adapter;
    /**
     * The adapter holds this same list through setResult, so whenever the field is given a new
     * list it must be handed to the adapter again.
     */
    private List<MyOrder> mResult = new ArrayList<>();
    private boolean isPrepared;
    private Button bottomBtn;
    private LinearLayout bottomLl, transferTypeLinearLayout;
    private Button paper_transfer,electron_transfer;
    private CheckBox checkBox;

    /**
     * Message 2 starts an automatic refresh; any other code only redraws the list. If autoRefresh
     * throws, message 2 is posted again, so the refresh is retried on a later pass of the main
     * loop.
     */
    private Handler mHand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHand.sendEmptyMessage(2);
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

    public interface OnChangeStateListener{
        public void OnChangeStateListener(boolean isEmpty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // On re-entry the cached view is detached by clearing its old parent, because a view can
        // be attached to only one parent at a time.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_allordersv2, container, false);
        initView();
        return mView;
    }

    @Override
    protected void initView() {
        pullToRefreshListener = new PullToRefreshListener<MyOrder>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int type) {
                WaitSendCarOrdersV2Fragment.this.getServerData(callback, type);
            }
        }, context);

        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        checkBox = (CheckBox) mView.findViewById(R.id.check_all);
        transferTypeLinearLayout = (LinearLayout) mView.findViewById(R.id.bottom_ll_new);
        paper_transfer = (Button) mView.findViewById(R.id.paper_transfer);
        electron_transfer = (Button) mView.findViewById(R.id.electron_transfer);
        adapter = new WaitingReceiveAdapter(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setIsHiddenBottom(true);
        adapter.setIsHiddenArrow(false);
        adapter.setShowDriverType(true);
        adapter.setResult(mResult);
        adapter.setInvoker(1);
        listView.setAdapter(adapter);

        bottomBtn.setText(context.getString(R.string.sure_to_receive));
        // The single-button bar stays hidden; the paper and electronic transfer buttons are shown
        // in its place.
        bottomLl.setVisibility(View.GONE);
        transferTypeLinearLayout.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
        bottomBtn.setOnClickListener(this);
        // Ticking select-all only redraws the list, and a fast double tap is ignored.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastDoubleClick()){
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        electron_transfer.setOnClickListener(this);
        paper_transfer.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mResult directly, and the tapped order is sent with its id and the
        // fixed type "WAITFORRECEIVECAR".
        if(!ClickUtils.isFastDoubleClick()){
            Intent i = new Intent(view.getContext(), OrderDetailSimpleActivity.class);
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "WAITFORRECEIVECAR");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);
        }
    }

    /**
     * 跟后台交互的实现方法
     *
     * @param type
     */
    @Override
    protected void getServerData(final RxCallBack callBack, final int type) {
        super.getServerData(callBack, type);
        // An empty time and id 0 are the cursor for the first page and for a full refresh.
        String lastRecordTime = "";
        int lastRecordId = 0;
        // A full refresh empties the list and redraws it before the request, so old rows disappear
        // at once.
        if (type == 2) {
            mResult.clear();
            mHand.sendEmptyMessage(0);
        }
        /**上拉刷新数据顺延**/
        if (type == 1) {
            // For example, if the last order's first waybill has id 57, the request carries "57"
            // and that waybill's update time. If the list is empty or the last order has no
            // waybills, it carries "0" and an empty time.
            if (!CollectionUtil.isEmpty(mResult) && !CollectionUtil.isEmpty(mResult.get(mResult.size() - 1).getWayBillDTOList())) {
                lastRecordId = ((WayBill) mResult.get(mResult.size() - 1).getWayBillDTOList().get(0)).getWayBillId();
                lastRecordTime = ((WayBill) mResult.get(mResult.size() - 1).getWayBillDTOList().get(0)).getUpdateTime();
            }
        }

        HttpManager.getApiStoresSingleton().queryOrder("WAITFORSENDCAR_FOR_DRIVER",
                String.valueOf(lastRecordId), lastRecordTime,
                PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context, false) {
                    @Override
                    public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                        // The outer callback is told of success before the list changes.
                        if(callBack != null){
                            callBack.onSuccess(listMyResult);
                        }
                        if (type == 2) {
                            mResult.clear();
                            // The old list is emptied and then replaced by the server's list, so
                            // the adapter must be given the new reference below.
                            mResult = listMyResult.getData();
                        } else {
                            // Load-more appends the new page after the rows already shown.
                            mResult.addAll(listMyResult.getData());
                        }
                        adapter.setResult(mResult);
                        // Message 0 redraws the list on the main thread.
                        mHand.sendEmptyMessage(0);
                    }

                    // An error result leaves mResult as it is.
                    @Override
                    public void onError(MyResult<List<MyOrder>> listMyResult) {
                        if(callBack != null){
                            callBack.onSuccess(listMyResult);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if(callBack != null){
                            callBack.onFail(e);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A fast double tap is ignored for both transfer buttons.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.electron_transfer:
                    Intent intent = new Intent(context, CaptureActivity.class);
                    // mCaptureType, a field of the base class, is set to 1 before the scanner
                    // starts with request code 1.
                    mCaptureType = 1;
                    startActivityForResult(intent,1);
                    break;
                case R.id.paper_transfer:
                    Intent intent1 = new Intent(context, IdentityConfirmationActivity.class);
                    // Identity confirmation is opened with type 2, and no result is awaited.
                    intent1.putExtra("type", 2);
                    startActivity(intent1);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.v(getClass().getName(), "onResume");
        // Every return to this screen reloads the list from its first page through the handler.
        mHand.sendEmptyMessage(2);
    }
}
