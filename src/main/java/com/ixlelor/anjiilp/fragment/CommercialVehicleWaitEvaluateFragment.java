/*
 * Shows, in a pull-to-refresh list, the commercial-vehicle records fetched with the
 * getRetailerWaitForEvaluate action, one page at a time. A refresh request (type 2) empties
 * mResult, resets page to zero and bumps refreshGen. A load-more request (type 1) advances page
 * when rows are already shown. A reply is appended to mResult, the list given to the adapter, only
 * if refreshGen has not moved since that request was sent. onResume posts message 2 to mHand,
 * which starts an auto refresh on the layout wired to pullToRefreshListener.
 */
package com.ixlelor.anjiilp.fragment;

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
import com.ixlelor.anjiilp.adapter.CommercialVehicleDriverListAdapter;
import com.ixlelor.anjiilp.listener.PullToRefreshListener;
import com.ixlelor.anjiilp.models.CommercialVehicleDriverBean;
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
 * 等待评价
 */

public class CommercialVehicleWaitEvaluateFragment extends PullToRefreshListViewFragment implements AdapterView.OnItemClickListener {
    private boolean isPrepared;
    private View mView;
    private CommercialVehicleDriverListAdapter mAdapter;
    /**
     * Handed to the adapter in initView and only ever cleared or appended to, never reassigned, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<CommercialVehicleDriverBean> mResult = new ArrayList<>();
    private Button bottomBtn;
    private LinearLayout bottomLl;
    /**
     * This is the zero-based page index sent to the server. Only getServerData, onError and onFail
     * change it.
     */
    private int page=0;
    /** Advanced on every refresh so replies to requests sent before it are not appended. */
    private int refreshGen = 0;

    /**
     * Message 2 starts an auto refresh; if that throws, the same message is posted again so the
     * attempt repeats on a later pass of the main looper. Any other message code only redraws the
     * list.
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
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and kept in mView. On later calls it is first
        // removed from its old parent's children, because a view may have only one parent.
        if (mView != null) {
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null) {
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
        // Every resume reloads from scratch through message 2, so the list is re-fetched each time
        // the fragment returns to the foreground.
        mHand.sendEmptyMessage(2);
    }

    @Override
    protected void initView() {
        // Pull-down and load-more events both arrive here and are forwarded, with their type code,
        // to this fragment's getServerData.
        pullToRefreshListener = new PullToRefreshListener<>(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(RxCallBack callback, int type) {
                CommercialVehicleWaitEvaluateFragment.this.getServerData(callback, type);
            }
        });
        refreshLayout = (PullToRefreshView) mView.findViewById(R.id.refresh_view);
        listView = (AutoPullableListView) mView.findViewById(R.id.list);
        listView.setDividerHeight(0);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        mAdapter = new CommercialVehicleDriverListAdapter(getActivity());
        mAdapter.setType(23);
        mAdapter.setBottomName("\u8bc4\u4ef7");
        mAdapter.setPersonUIBeans(mResult);
        mAdapter.setShowTime(true);
        mAdapter.setButtomNameAllSame(true);
        listView.setAdapter(mAdapter);
        bottomBtn.setText("\u8bc4\u4ef7");
        // The bottom bar from the shared layout is not used by this screen and stays hidden.
        bottomLl.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps inside the fast-double-click window are dropped; position is used directly as an
        // index into mResult.
        if (!ClickUtils.isFastDoubleClick())
            mResult.get(position).dealWithClick(context, 23,null);
    }

    @Override
    protected void getServerData(final RxCallBack callBack, int type) {
        super.getServerData(callBack,type);
        if (type == 2) {
            // On refresh the list is cleared and redrawn at once, so old rows vanish while the
            // request is in flight. Bumping refreshGen marks every reply still pending from
            // earlier requests as stale.
            mResult.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            page=0;
            refreshGen++;
        }
        // Load-more advances the page only when rows are already shown; with an empty list the
        // current page is requested again. Example: with three pages loaded, page is 2, and
        // load-more sets it to 3 and asks for page 3.
        if (type == 1&&!CollectionUtil.isEmpty(mResult)) {
            page ++;
        }
        // Captured so the reply can tell whether a refresh happened after this request was sent.
        final int gen = refreshGen;
        // page is only decremented when above zero, so the ternary always sends a number string.
        // The request runs on the io scheduler and the callbacks below run on the main thread.
        HttpManager.getApiStoresSingleton()
                .getCommercialVehicleList("getRetailerWaitForEvaluate",( page>=0)? String.valueOf(page):null, PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<CommercialVehicleDriverBean>>>
                        (context, false) {

                    @Override
                    public void onSuccess(MyResult<List<CommercialVehicleDriverBean>> listMyResult) {

                        // Stale or empty replies add nothing, but the caller's callback below is
                        // informed either way.
                        if (gen == refreshGen && !CollectionUtil.isEmpty(listMyResult.getData())) {
                            mResult.addAll(listMyResult.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                        if (callBack != null) {
                            callBack.onSuccess(listMyResult);
                        }
                    }

                    @Override
                    public void onError(MyResult<List<CommercialVehicleDriverBean>> listMyResult) {
                        if (callBack != null) {
                            callBack.onError(listMyResult);
                        }
                        // A failed load-more rolls back its page increment so the next attempt
                        // asks for the same page. An error from before the latest refresh leaves
                        // the new page count alone.
                        if(gen == refreshGen && page>0) page--;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (callBack != null) {
                            callBack.onFail(e);
                        }
                        // Rolls back the page increment of the failed request.
                        if(page>0) page--;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


}
