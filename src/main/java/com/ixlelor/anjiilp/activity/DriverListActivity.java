/*
 * Lists drivers for either receiving or sending, chosen by the "type" extra, with SEND as the
 * default. Each onResume requests the list with the member's token and queryType set to that type.
 * A successful response replaces the adapter's data and switches between the empty and content
 * views. An error or failure shows an error view whose click goes to onClick; the request is
 * retried only if that view's id is loadInfoLl.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.DriverListV1Adapter;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverListActivity extends ViewControllerActivity implements
        View.OnClickListener {
    private ListView mListView;

    /**
     * RECEIVE and SEND are both sent as queryType and used to pick the adapter's display mode.
     */
    public static final int RECEIVE = 1;// 收货
    public static final int SEND = 2;// 发货
    private int type;
    private DriverListV1Adapter mAdapetr;
    private List<DriverIdentity> driverBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHoldView = (LayoutInflater.from(this).inflate(
                R.layout.activity_driverlist_layout, null));
        setContentView(mHoldView);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        type = getIntent().getIntExtra("type", SEND);
        mListView = (ListView) mHoldView.findViewById(R.id.list);
        setContentViews(mListView);
        mAdapetr = new DriverListV1Adapter(mContext);
        // RECEIVE sets adapter type 11 and SEND sets 15; any other value leaves the adapter type
        // unset.
        switch (type) {
            case RECEIVE:
                mAdapetr.setType(11);
                break;
            case SEND:
                mAdapetr.setType(15);
                break;
        }
        mAdapetr.setBottomName("身份确认");
        // The adapter starts with an empty list until the first response arrives.
        mAdapetr.setPersonUIBeans(driverBeans);
        mListView.setAdapter(mAdapetr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, not just on first display.
        getServerData();
    }

    protected void getServerData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        params.put("queryType", String.valueOf(type));
        HttpManager.getApiStoresSingleton().getDriverList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DriverIdentity>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<DriverIdentity>> listMyResult) {
                        // The old list is cleared and the field then points at the response list,
                        // so the adapter must be handed the new reference before
                        // notifyDataSetChanged.
                        driverBeans.clear();
                        driverBeans = listMyResult.getData();
                        mAdapetr.setPersonUIBeans(driverBeans);
                        mAdapetr.notifyDataSetChanged();

                        // An empty result shows the empty view instead of a blank list.
                        if (CollectionUtil.isEmpty(driverBeans)) {
                            showEmptyView("");
                        } else {
                            showContentView();
                        }

                    }

                    @Override
                    public void onError(MyResult<List<DriverIdentity>> listMyResult) {
                        // The error view's click comes back to this activity's onClick, which
                        // retries only for the loadInfoLl id.
                        View view = showErrorView("");
                        view.setOnClickListener(DriverListActivity.this);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        View view = showErrorView("");
                        view.setOnClickListener(DriverListActivity.this);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Retries the request when the error view is clicked; no other view ids are handled.
        switch (v.getId()) {
            case R.id.loadInfoLl:
                getServerData();
                break;
        }
    }

}
