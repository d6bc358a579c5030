/*
 * Searches commercial vehicles by VIN and shows the matches in a pull-to-refresh list that can
 * also load further pages. A valid VIN from the search box posts REFRESH to a handler, which calls
 * autoRefresh on the refresh view. The PullToRefreshListener is set on both the refresh view and
 * the list's load listener, and it calls getServerData with a type code: REFRESH resets the list
 * and page, and 1 advances the page. Replies arrive on the main thread and are appended only while
 * their captured refresh generation still matches, and failed loads step the page back. Tapping a
 * row hands the click to that vehicle.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description：搜索车VIN
 */
@ContentView(R.layout.activity_search_commercialvehicle)
public class SearchCommercialVehicleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.list)
    private AutoPullableListView listView;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshLayout;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    private BaseAdapter mAdapter;
    private List<CommercialVehicleNew> mList = new ArrayList<>();
    /**
     * Zero-based page number sent with each request. It stays at zero or above because every
     * decrement is guarded by page > 0.
     */
    private int page = 0;
    /** Advanced on every refresh so replies to requests sent before it are not appended. */
    private int refreshGen = 0;
    /**
     * Type code for a full reload, shared by getServerData and the handler message.
     */
    protected static final int REFRESH = 2;
    /**
     * VIN sent with every request. search() overwrites it with the text from the search box before
     * posting a refresh.
     */
    private String vin = "99999999999999999";
    private PullToRefreshListener pullToRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Binds each CommercialVehicleNew row to its brand logo, its name and a VIN label. The
        // adapter reads mList directly, so every change to mList must be followed by
        // notifyDataSetChanged.
        mAdapter = new CommonAdapter(mContext, R.layout.item_commercialvehicle, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                CommercialVehicleNew commercialVehicle = (CommercialVehicleNew) item;
                MyImageView img = viewHolder.getView(R.id.imvCarLogo);
                img.setImage(commercialVehicle.getCarBrandImg());
                viewHolder.setText(R.id.tvCarName, commercialVehicle.getCarName());
                viewHolder.setText(R.id.tvVinCode, "VIN：" +commercialVehicle.getVin());
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        pullToRefreshListener = new PullToRefreshListener(new PullToRefreshListener.OnPullToRefreshListener() {
            @Override
            public void getServerData(final RxCallBack callback, int type) {
                // A refresh empties the list at once, restarts at page 0 and begins a new
                // generation. Any reply still in flight from before is then ignored when it
                // arrives.
                if (type == REFRESH) {
                    mList.clear();
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    page = 0;
                    refreshGen++;
                }
                // 1: load more
                if (type == 1) {
                    // Load more advances the page only when something is already shown. With an
                    // empty list, it requests page 0 again.
                    if (!CollectionUtil.isEmpty(mList))
                        page++;
                }
                // Captured per request and compared in the callbacks. Example: load more sends
                // page 1 with gen 1; a refresh then makes gen 2 and page 0; the late page-1 reply
                // sees 1 != 2 and is not appended, while the refresh reply is.
                final int gen = refreshGen;
                // The request runs on the io scheduler and delivers on the main thread, which the
                // adapter updates in the callbacks require.
                HttpManager.getApiStoresSingleton().getCommercialVehicleList("searchAll",
                        vin, (page >= 0) ? String.valueOf(page) : null, null, null,
                        PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<List<CommercialVehicleNew>>>(mContext, false) {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(MyResult<List<CommercialVehicleNew>> myResult) {
                                // Only a current-generation reply changes the list or shows the
                                // empty-result toast, and an empty page on load more also shows
                                // the toast. The outer callback is told in every case, stale or
                                // not.
                                if (gen == refreshGen && !CollectionUtil.isEmpty(myResult.getData())) {
                                    mList.addAll(myResult.getData());
                                    mAdapter.notifyDataSetChanged();
                                } else if (gen == refreshGen) {
                                    Toast.makeText(mContext, getString(R.string.search_commercial_vehicle_null), Toast.LENGTH_SHORT).show();
                                }
                                if (callback != null) {
                                    callback.onSuccess(myResult);
                                }
                            }

                            @Override
                            public void onError(MyResult<List<CommercialVehicleNew>> myResult) {
                                if (callback != null) {
                                    callback.onSuccess(myResult);
                                }
                                // Steps the page back so the next load more asks for the same page
                                // again. Example: page 1 fails, page returns to 0, and the next
                                // load more sends 1 again.
                                if (gen == refreshGen && page > 0)
                                    page--;
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(throwable);
                                }
                                // Applies the same rollback for a transport failure. This rollback
                                // does not compare generations.
                                if (page > 0)
                                    page--;
                            }
                        });
            }
        }, mContext);
        refreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnLoadListener(pullToRefreshListener);

    }

    /**
     * Reads and validates the VIN before posting a refresh through the handler.
     */
    private void search() {
        vin = edt_search.getText().toString();
        // Accepts 6 to 17 ASCII letters or digits. For example, ABC123 passes, while ABC12 (five
        // characters) and ABC-123 fail.
        Pattern p = Pattern.compile("^[A-Za-z0-9]{6,17}$");
        Matcher m = p.matcher(vin);
        if (TextUtils.isEmpty(vin) || !m.matches()) {
            toast(getString(R.string.please_vin_ok));
            return;
        }
        // Going through the handler starts the refresh from the handler's looper rather than
        // directly inside the click.
        mHand.sendEmptyMessage(REFRESH);
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Any message other than
     * REFRESH only redraws the list.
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
                        // If autoRefresh throws, the same message is posted again, so the refresh
                        // is retried on a later pass of the message loop.
                        mHand.sendEmptyMessage(REFRESH);
                    }
                    break;
                default:
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * xUtils registers this method as the click listener for the back and submit views.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.img_back, R.id.btn_submit
    })
    private void dealClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                search();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, in the same order the adapter shows it. The click
        // is delegated to that vehicle with a null second argument.
        mList.get(position).dealWithClick(mContext,null);
    }
}
