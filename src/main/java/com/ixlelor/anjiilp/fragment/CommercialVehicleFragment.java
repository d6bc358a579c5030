/*
 * Paged pull-to-refresh list of commercial vehicles. onResume posts REFRESH to the handler, which
 * triggers autoRefresh, and the pull listener then calls getServerData, where type 2 is treated as
 * a refresh and type 1 as load-more. A refresh clears the rows, resets page to 0 and advances
 * refreshGen, while load-more advances page when rows exist. Each request sends the access token,
 * queryType and page; replies from the current generation append rows and are forwarded to the
 * pull view's callback, and failures roll page back. Subclasses set type and queryType before
 * calling super.onViewCreated.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.pulltorefresh.AutoPullableListView;
import com.ixlelor.anjiilpcommon.pulltorefresh.PullToRefreshView;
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

@ContentView(R.layout.fragment_allordersv2)
public class CommercialVehicleFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Message code that makes the handler start an auto-refresh; any other code only notifies the
     * adapter.
     */
    protected static final int REFRESH = 2;

    @ViewInject(R.id.list)
    private AutoPullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshLayout;
    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottom_ll;

    private PullToRefreshListener pullToRefreshListener;
    private BaseAdapter mAdapter;
    private List<CommercialVehicleNew> mList = new ArrayList<>();

    /**
     * Zero-based index of the last requested page, sent as pageNum.
     */
    private int page = 0;
    /** Advanced on every refresh so replies to requests sent before it are not appended. */
    private int refreshGen = 0;

    /**
     * Passed to each item's getDes to pick the description row; subclasses change it together with
     * queryType.
     */
    protected int type = 1;
    protected String queryType = "getRetailerReceiveCarList";

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    try {
                        refreshLayout.autoRefresh();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Re-posts REFRESH, so autoRefresh is retried on a later turn of the
                        // message loop until it returns normally.
                        mHand.sendEmptyMessage(REFRESH);
                    }
                    break;
                default:
                    if(mAdapter!=null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a full refresh, posted so that it runs after the current message
        // finishes.
        mHand.sendEmptyMessage(REFRESH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewParams();
    }

    protected void initViewParams(){
        bottom_ll.setVisibility(View.GONE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        mAdapter = new CommonAdapter<CommercialVehicleNew>(context,R.layout.item_commercialvehicle_arrivaltime,mList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommercialVehicleNew item, int position) {

                MyImageView imageView = viewHolder.getView(R.id.imvCarLogo);
                imageView.setImage(item.getCarBrandImg());
                viewHolder.setText(R.id.tvArrivalTime,item.getDes(type));
                viewHolder.setText(R.id.tvCarName,item.getCarName());
                viewHolder.setText(R.id.tvVinCode,item.getUIVin());
            }
        };
        // One listener serves both the pull-down refresh and the list's load-more.
        pullToRefreshListener = new PullToRefreshListener<>(new PullToRefreshListener.OnPullToRefreshListener() {

            @Override
            public void getServerData(final RxCallBack callback, int type) {
                //刷新
                if (type == 2) {
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: a refresh while on page 3 sets page to 0 and refreshGen from 4 to
                    // 5, so a late page-3 reply carrying gen 4 is ignored.
                    page = 0;
                    refreshGen++;
                }
                //加载更多
                if (type == 1) {
                    // With no rows yet, load-more stays on page 0 and requests the first page
                    // again instead of skipping to page 1.
                    if (!CollectionUtil.isEmpty(mList)) {
                        page++;
                    }
                }

                Map<String, Object> params = new HashMap<>();
                params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token());
                params.put("queryType",queryType);
                params.put("pageNum",String.valueOf(page));
                // Captured when the request is sent, so the callbacks can tell whether a refresh
                // has happened since.
                final int gen = refreshGen;

                HttpManager.getApiStoresSingleton()
                        .getCommercialVehicleList(params)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<List<CommercialVehicleNew>>>(context, false) {
                            @Override
                            public void onSuccess(MyResult<List<CommercialVehicleNew>> listMyResult) {
                                // Null or empty data appends nothing, but the callback is still
                                // told so the pull view can finish. Rows from a request sent
                                // before the latest refresh are not appended.
                                if (gen == refreshGen && !CollectionUtil.isEmpty(listMyResult.getData())) {
                                    mList.addAll(listMyResult.getData());
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (callback != null) {
                                    callback.onSuccess(listMyResult);
                                }
                            }

                            @Override
                            public void onError(MyResult<List<CommercialVehicleNew>> listMyResult) {
                                // A server-side error also reaches the callback through onSuccess
                                // and rolls page back like onFail.
                                if (callback != null) {
                                    callback.onSuccess(listMyResult);
                                }
                                // Example: load-more moves page from 2 to 3, the server errors,
                                // and page goes back to 2 so the next load-more asks for 3 again;
                                // a stale error from before a refresh leaves page alone.
                                if (gen == refreshGen && page > 0)
                                    page--;
                            }

                            @Override
                            public void onFail(Throwable e) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                // This rollback does not check the generation; the page > 0 guard
                                // keeps page from going below zero.
                                if (page > 0)
                                    page--;
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            }
        });
        // Registered both as the refresh listener and as the list's load listener, so both paths
        // reach getServerData.
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected boolean verify() {
        return false;
    }

    /**
     * Holds a single message string.
     */
    private class RefreshEvent {

        private String mMsg;

        public RefreshEvent(String msg) {
            mMsg = msg;
        }
        public String getMsg() {
            return mMsg;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, and the row's own dealWithClick handles the click.
        mList.get(position).dealWithClick(context,null);
    }

}
