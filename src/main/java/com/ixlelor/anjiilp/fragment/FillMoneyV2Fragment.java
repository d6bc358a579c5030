/*
 * Shows the user's orders in the WAITFORPAY state, fetched from the personalDifference endpoint,
 * and opens the order detail for a tapped row. The root view is inflated and configured once; each
 * onResume fetches the list again, hands the new list to the adapter and sends a message to a
 * Handler that refreshes the adapter. mResult is shared by the adapter, the item click handler and
 * the check-state helpers, so it must always be the list last given to the adapter. lazyLoad does
 * nothing, so all loading happens in onResume.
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
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.adapter.PayOrderAdapterV1;
import com.ixlelor.anjiilp.models.DifferenceEntity;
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

public class FillMoneyV2Fragment extends LazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private PayOrderAdapterV1 adapter;
    private Button bottomBtn;
    private LinearLayout bottomLl;
    private boolean isPrepared;
    private List<DifferenceEntity> mResult = new ArrayList<DifferenceEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cached root view still has a parent, that parent is cleared so the view can be
        // returned again; otherwise the layout is inflated and init runs once.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.fragment_allorders,
                    container, false);
            init();
        }
        return parentView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        inquireData();
    }

    private void init() {
        listView = (ListView) parentView.findViewById(R.id.list);
        bottomBtn = (Button) parentView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) parentView.findViewById(R.id.bottom_ll);

        // The adapter flags are set before the ListView is attached, and the adapter starts with
        // the empty mResult, so no rows show until the first response arrives.
        adapter = new PayOrderAdapterV1(getActivity());
        adapter.setIsHiddenCheck(true);
        adapter.setHidenBottom(false);
        adapter.setFillMoney_count(true);
        adapter.setResult(mResult);
        adapter.setBottomBtnName(getString(R.string.pay_now1));
        adapter.setType(1);
        adapter.setHiddenArrow(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        bottomBtn.setText("立即支付");
        // The fragment's own bottom bar is hidden, although its button is still wired to onClick.
        bottomLl.setVisibility(View.GONE);
        bottomBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent i = new Intent(view.getContext(), OrderDetailActivity.class);
        // The detail screen gets the row's order id and the fixed type WAITFORPAY, the same status
        // used in the request.
        i.putExtra("orderId", mResult.get(position).getOrderId());
        i.putExtra("type", "WAITFORPAY");
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The pay center is started with no extras.
        Intent i = new Intent(getActivity(), PayCenterActivity.class);

        startActivity(i);
    }

    // 请求接口
    private void inquireData() {
        // The request sends the current passport's access token and the status WAITFORPAY, runs on
        // the IO scheduler and delivers callbacks on the main thread; the error, failure and
        // finish callbacks are empty, so a failed load leaves the old rows in place.
        HttpManager.getApiStoresSingleton().personalDifference(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token(), "WAITFORPAY")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DifferenceEntity>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<DifferenceEntity>> listMyResult) {
                        // The field and the adapter are updated together, so a position in
                        // onItemClick refers to the same row the adapter shows.
                        mResult = listMyResult.getData();
                        adapter.setResult(mResult);
                        // The refresh goes through mHand, whose handler ignores the message code
                        // and only notifies the adapter.
                        mHand.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(MyResult<List<DifferenceEntity>> listMyResult) {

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
     * Sets the checked flag on every row to the same value; nothing happens when CollectionUtil
     * reports the list empty.
     */
    private void setAllState(boolean allCheck) {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                mResult.get(i).setChecked(allCheck);
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean isAllChecked() {
        boolean result = false;
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                if (!mResult.get(i).isChecked()) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * every message just refreshes the adapter if it exists.
     */
    private Handler mHand = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
