/*
 * Lists drivers for either the receive or the send direction chosen by the "type" argument,
 * switching between the loading, empty, content and error states that ViewControllerFragment
 * provides. The held root view is reused across view recreations, initViewParams configures the
 * adapter once the view exists, and every onResume requests the list again. The error view gets
 * this fragment as its click listener, and onClick repeats the request when the clicked view's id
 * is loadInfoLl.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.DriverListV1Adapter;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.WareHouse;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.fragment_driverlist_layout)
public class DriverListFragment extends ViewControllerFragment implements View.OnClickListener {

    /**
     * Values of the "type" argument; the chosen one is sent as queryType and decides the adapter
     * type in initViewParams.
     */
    public static final int RECEIVE = 1;
    public static final int SEND = 2;
    @ViewInject(R.id.warehouse)
    private TextView mTitleTv;
    @ViewInject(R.id.head)
    private LinearLayout mHeadLinelayout;
    @ViewInject(R.id.listView)
    private ListView mListView;
    private DriverListV1Adapter mAdapetr;
    private int type;
    private List<DriverIdentity> driverBeans = new ArrayList<DriverIdentity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The local variable shadows the field; when the field already holds a view, that view is
        // detached from its old parent and returned, otherwise the base class creates the view.
        View mHoldView = null;
        if (this.mHoldView != null) {
            ViewGroup v = (ViewGroup) this.mHoldView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
            mHoldView = this.mHoldView;
        } else {
            mHoldView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return mHoldView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Configuration runs here because it needs the created view and the injected widgets.
        initViewParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDrivers();
    }

    private void getDrivers() {
        // Parameters are the current passport's access token, the type as a string (SEND becomes
        // "2") and WareHouse.DRIVER as driverType.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
        params.put("queryType", String.valueOf(type));
        params.put("driverType", WareHouse.DRIVER);
        // The loading view is shown first; the success, error and failure callbacks each replace
        // it with another state.
        showLoadingView();
        HttpManager.getApiStoresSingleton().getDriverList(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DriverIdentity>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<DriverIdentity>> listMyResult) {
                        driverBeans.clear();
                        // The field is replaced with the server's list and the adapter is pointed
                        // at that list before it is notified; an empty result shows the empty
                        // view, anything else shows the content.
                        driverBeans = listMyResult.getData();
                        mAdapetr.setPersonUIBeans(driverBeans);
                        mAdapetr.notifyDataSetChanged();

                        if (CollectionUtil.isEmpty(driverBeans)) {
                            showEmptyView("");
                        } else {
                            showContentView();
                        }
                    }

                    @Override
                    public void onError(MyResult<List<DriverIdentity>> listMyResult) {
                        // On a server error or a network failure the error view appears and its
                        // clicks come back to onClick for a retry.
                        showErrorView("").setOnClickListener(DriverListFragment.this);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        showErrorView("").setOnClickListener(DriverListFragment.this);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    protected void initViewParams() {
        // Storing the root view lets a later onCreateView return it instead of creating a new one.
        mHoldView = getView();
        setContentViews(mListView);
        mLable = "相关数据";
        // A missing argument gives -1, which matches neither case, so the adapter type stays unset
        // and queryType is sent as "-1".
        type = getArguments().getInt("type", -1);

        mAdapetr = new DriverListV1Adapter(context);

        // RECEIVE passes 11 to the adapter and SEND passes 15.
        switch (type) {
            case RECEIVE:
                mAdapetr.setType(11);
                break;
            case SEND:
                mAdapetr.setType(15);
                break;
            default:
                break;
        }
        mAdapetr.setBottomName("身份确认");
        mAdapetr.setPersonUIBeans(driverBeans);
        mListView.setAdapter(mAdapetr);
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.loadInfoLl:
                getDrivers();
                break;
        }
    }
}
