/*
 * Lists warehouses from the server for the type taken from the fragment's arguments. That type is
 * RECEIVE (1) or SEND (2) and defaults to SEND; it is sent as queryType. The list is reloaded on
 * every onResume, with loading, empty, error and content states shown through the base class.
 * Tapping the error view reloads, and tapping a row passes the warehouse and the fragment's
 * arguments to WareHouse.dealWithClick.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.WareHouse;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 仓库列表
 */

@ContentView(R.layout.fragment_driverlist_layout)
public class WareHouseFragment extends ViewControllerFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Sent as queryType, and used as the default when the arguments hold no "type".
     */
    public static final int SEND = 2;
    private BaseAdapter mAdapter;
    /**
     * The adapter is built on this list, so it is refilled in place and never replaced.
     */
    private List<WareHouse> mWareHouses = new ArrayList<WareHouse>();
    private int type;
    public static final int RECEIVE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent and returned, so initViewParams does not
        // run a second time.
        if (mHoldView != null) {
            ViewGroup v = (ViewGroup) mHoldView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
            return mHoldView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @ViewInject(R.id.listView)
    private ListView mListView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWareHouses();
    }

    protected void initViewParams() {
        // Caches the view that onCreateView returns on later calls.
        mHoldView = getView();
        setContentViews(mListView);
        mListView.setOnItemClickListener(this);
        // getArguments must not be null here; a missing "type" key falls back to SEND.
        type = getArguments().getInt("type", WareHouseFragment.SEND);
        mLable = "相关数据";
        mAdapter = new CommonAdapter<WareHouse>(context, R.layout.item_warehouse_layout, mWareHouses) {
            @Override
            protected void convert(ViewHolder viewHolder, WareHouse item, int position) {
                viewHolder.setText(R.id.tile, item.getWareHouseName());

            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void getWareHouses() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
        params.put("queryType", String.valueOf(type));
        // driverType is always WareHouse.WAREHOUSE, whatever the type.
        params.put("driverType", WareHouse.WAREHOUSE);
        // Loading is shown before the request; every callback except onFinish then replaces it
        // with content, empty or error.
        showLoadingView();
        HttpManager.getApiStoresSingleton().getWareHouseList(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<WareHouse>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<WareHouse>> listMyResult) {
                        // Clearing and refilling in place keeps the adapter's list reference
                        // valid. An empty result shows the empty view, and three warehouses show
                        // three rows.
                        mWareHouses.clear();
                        mWareHouses.addAll(listMyResult.getData());
                        mAdapter.notifyDataSetChanged();
                        if (CollectionUtil.isEmpty(mWareHouses)) {
                            showEmptyView("");
                        } else {
                            showContentView();
                        }
                    }

                    @Override
                    public void onError(MyResult<List<WareHouse>> listMyResult) {
                        // Clicking the error view reaches onClick below, which reloads when the
                        // clicked id is loadInfoLl.
                        showErrorView("").setOnClickListener(WareHouseFragment.this);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        showErrorView("").setOnClickListener(WareHouseFragment.this);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only loadInfoLl reloads; other ids are ignored.
        switch (v.getId()) {
            case R.id.loadInfoLl:
                getWareHouses();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mWareHouses, which is the list the adapter displays.
        mWareHouses.get(position).dealWithClick(context,getArguments());
    }
}
