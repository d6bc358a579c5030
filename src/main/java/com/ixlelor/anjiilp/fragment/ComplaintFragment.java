/*
 * Shows a pull-to-refresh list of complaints loaded with cursor-style paging, in two modes chosen
 * by forquery. When forquery is true, the list auto-refreshes on every resume. Otherwise it acts
 * as a search screen: it loads only after seacherComplaints stores a VIN and posts REFRESH, and
 * getServerData rejects any VIN that is not 6 to 17 letters or digits. A refresh (type 2) empties
 * the list; a load-more (type 1) sends the id of the last shown complaint. Replies are appended to
 * the list the CommonAdapter renders, and tapping a row opens ComplaintDetailActivity for that
 * complaint.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.ComplaintBean;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.pulltorefresh.AutoPullableListView;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The layout and the annotated views are bound through xUtils annotations; initData runs from
 * onViewCreated and uses them.
 */
@ContentView(R.layout.fragment_allordersv2)
public class ComplaintFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.list)
    private AutoPullableListView mListView;
    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottom_ll;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshLayout;
    private BaseAdapter mAdapter;

    protected PullToRefreshListener pullToRefreshListener;
    /**
     * The adapter is constructed with this list, so it is kept as the same instance and is only
     * cleared or appended to.
     */
    private List<ComplaintBean> mComplaintBeanList = new ArrayList<>();
    /**
     * Read from the "forquery" argument in initData. True skips VIN validation and loads on
     * resume; false makes this a VIN search screen.
     */
    private boolean forquery=false;
    private int viewType=0;
    private Bundle mBundle;
    /**
     * Empty until seacherComplaints sets it. An empty VIN is left out of the request.
     */
    private String vin="";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loadInfoLl:
                getServerData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent(context, ComplaintDetailActivity.class);
        // The complaint travels as an Intent extra, so ComplaintBean must be Serializable or
        // Parcelable.
        intent.putExtra("object",mComplaintBeanList.get(position));
        context.startActivity(intent);
    }

    /**
     * Used both as the handler message code and as the getServerData type for a full refresh.
     */
    protected static final int REFRESH = 2;
    /**
     * On REFRESH it starts the refresh layout's auto refresh and re-posts the message if that
     * throws. Other codes only redraw the list.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    try {
                        refreshLayout.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHand.sendEmptyMessage(REFRESH);
                    }
                    break;
                default:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
            }
        }

    };
    @Override
    protected void initData() {
        super.initData();
        mListView.setOnItemClickListener(this);
        pullToRefreshListener = new PullToRefreshListener<>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int type) {
                ComplaintFragment.this.getServerData(callback, type);
            }
        });
        // Cleared before the adapter is built on it, so a re-run of initData starts with an empty
        // list.
        mComplaintBeanList.clear();
        mAdapter = new CommonAdapter<ComplaintBean>(context, R.layout.item_complaint_layout, mComplaintBeanList) {
            @Override
            protected void convert(ViewHolder viewHolder, ComplaintBean complaintBean, int position) {
                viewHolder.setText(R.id.complaint_vin,complaintBean.getVin());
                viewHolder.setText(R.id.complaint_time,complaintBean.getComplaintTime());
                viewHolder.setText(R.id.complaint_state,complaintBean.getComplaintState());

            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        mListView.setOnLoadListener(pullToRefreshListener);
        bottom_ll.setVisibility(View.GONE);
        // Arguments, when present, override values set earlier through setForquery or setViewType.
        // A missing "forquery" key reads as false, and a missing "viewType" as 0.
        if(getArguments()!=null){
            mBundle=getArguments();
        }
        if(mBundle!=null){
            forquery=mBundle.getBoolean("forquery");
            viewType=mBundle.getInt("viewType",0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search mode does not load on resume; it waits for seacherComplaints.
        if(forquery){
            mHand.sendEmptyMessage(REFRESH);
        }
    }

    /**
     *   请求服务端投诉单数据
     * @param callback
     * @param type
     */
    @Override
    protected void getServerData(final RxCallBack callback, int type) {
        super.getServerData(callback, type);
        // Example: "ABC12" has five characters and is rejected, while "LSV1234567" passes. On
        // rejection a toast is shown and the caller's onSuccess gets a result with a fixed status;
        // the method then returns before any request is built.
        if(!forquery){
            Pattern pattern=Pattern.compile("^[A-Za-z0-9]{6,17}$");
            Matcher matcher=pattern.matcher(vin);
            if(TextUtils.isEmpty(vin)||!matcher.matches()){
                tosat(getString(R.string.please_vin_ok));
                if(callback!=null){
                    MyResult myResult=new MyResult();
                    myResult.setStatus(9999999);
                    callback.onSuccess(myResult);
                }
                return;
            }
        }
        //构造查询参数
        int lastRecordId=0;
        // Refresh empties the list and redraws it at once; lastRecordId stays 0 for it.
        if (type == REFRESH){
            mComplaintBeanList.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();

        }
        // Load-more pages by the last shown complaint's id, not by a page number. Example: if the
        // last row has complainId 57, the request carries lastRecordId "57"; with an empty list it
        // falls back to 0.
        if (type == 1 && !CollectionUtil.isEmpty(mComplaintBeanList)){
            lastRecordId=mComplaintBeanList.get(mComplaintBeanList.size()-1).getComplainId();
        }
        Map<String,String> params=new HashMap<>();
        params.put("access_token",PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token() );
        params.put("viewType",String.valueOf(viewType));
        params.put("lastRecordId",String.valueOf(lastRecordId));
        if(!TextUtils.isEmpty(vin)) {
            params.put("vin", vin);
        }
        HttpManager.getApiStoresSingleton()
                .getComplainList(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<ComplaintBean>>> (context,false) {
                    @Override
                    public void onSuccess(MyResult<List<ComplaintBean>> listMyResult) {
                        // Results are appended. The not-found toast appears only in search mode,
                        // when the list is still empty after the append.
                        mComplaintBeanList.addAll(listMyResult.getData());
                        if(CollectionUtil.isEmpty(mComplaintBeanList)&&CollectionUtil.isEmpty(mComplaintBeanList)&&!forquery){
                            tosat(getString(R.string.search_complaint_null));
                        }
                        mAdapter.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onSuccess(listMyResult);
                        }
                    }

                    @Override
                    public void onError(MyResult<List<ComplaintBean>> listMyResult) {
                        // An error result is passed to the caller's onSuccess, the same path as a
                        // good reply.
                        if (callback != null) {
                            callback.onSuccess(listMyResult);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void seacherComplaints(String vin){
        // Stores the VIN and posts REFRESH, which starts an auto refresh on the layout wired to
        // pullToRefreshListener. getServerData then validates the VIN unless forquery is true.
        this.vin=vin;
        mHand.sendEmptyMessage(REFRESH);
    }

    public boolean isForquery() {
        return forquery;
    }

    public void setForquery(boolean forquery) {
        this.forquery = forquery;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
