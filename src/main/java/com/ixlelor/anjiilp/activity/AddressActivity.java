/*
 * Shows the signed-in member's saved delivery addresses and returns the one the user taps to the
 * activity that opened this screen. Each time the screen resumes, the address list is fetched from
 * the server with the current access token and written into a local database for that member. The
 * list view is then rebuilt from that database rather than straight from the response. The shared
 * field list backs the adapter and also serves the item-click lookup, so both always see the same
 * rows in the same order.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jakewharton.rxbinding.view.RxView;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the "requestcode" extra (-1 when absent) and later used as the result code when an
     * address is picked, so the caller can tell which request the result answers.
     */
    private int requestCode;
    private BaseAdapter mAdapter;
    /**
     * Backing rows for the adapter, in database order; positions from item clicks index straight
     * into this list.
     */
    private List<Address> list = new ArrayList<>();
    View view;
    private LinearLayout headLl;
    private ListView listView;//收货地址listView
    LinearLayout ll_addAddress;//添加地址Layout


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("requestcode", -1);
        // The inflated root is kept in a field because initView and the add-address click handler
        // look up views and the context through it.
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_address, null);
        setContentView(view);
        initView();
    }

    private void initView() {

        headLl = (LinearLayout) view.findViewById(R.id.head);
        headLl.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        //添加地址按钮
        ll_addAddress = (LinearLayout) view.findViewById(R.id.ll_addAddress);
        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // opens the add-address screen once.
        RxView.clicks(ll_addAddress)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(view.getContext(), AddAddressActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Only a successful response refreshes the list; onError and onFail do nothing, so the rows
     * already shown stay on screen.
     */
    private void getAddressData() {
        HttpManager
                .getApiStoresSingleton()
                .getAddressList(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())//被观察者
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//观察者
                .subscribe(new RxCallBack<MyResult<List<Address>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<Address>> listMyResult) {

                        // The database is picked per member id, so each signed-in member reads and
                        // writes only their own address table.
                        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId()));
                        try {
                            db.saveOrUpdate(listMyResult.getData());
                        } catch (DbException e) {
                            // A failed save is only printed; bindListView still runs next and
                            // shows whatever rows the database already held.
                            e.printStackTrace();
                        }
                        bindListView();
                    }

                    @Override
                    public void onError(MyResult<List<Address>> listMyResult) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate means that returning from the add-address
        // screen reloads the list and shows the new entry.
        getAddressData();
    }

    /**
     * 绑定数据
     */
    protected void bindListView() {

        // Reads the same per-member database that getAddressData wrote to, so the list shows the
        // merged stored state rather than only the latest response.
        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId()));
        try {
            // The list is cleared before the query, so if the query throws, the screen shows an
            // empty list rather than stale rows.
            list.clear();
            // Passing true to orderBy sorts by update_time in descending order, so the most
            // recently updated address comes first.
            List<Address> rows = db.selector(Address.class).orderBy("update_time", true).findAll();
            // findAll gives null while the member has no address table yet (none saved so far).
            if (rows != null) list.addAll(rows);

        } catch (DbException e) {
            e.printStackTrace();
        }
        // A new adapter is built on every refresh and bound to the same list instance that
        // onItemClick reads from.
        mAdapter = new CommonAdapter<Address>(mContext, R.layout.item_address, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Address item, int position) {

                StringBuffer sb = new StringBuffer();
                // Each part is followed by a space only when it is present. For example, province
                // "A", empty city and district "C" give "A C", and all three empty give "".
                sb.append(TextUtils.isEmpty(item.getProvName()) ? "" : item.getProvName() + " ");
                sb.append(TextUtils.isEmpty(item.getCityName()) ? "" : item.getCityName() + " ");
                sb.append(TextUtils.isEmpty(item.getDistName()) ? "" : item.getDistName());
                viewHolder.setText(R.id.tv_prov_city, sb.toString());
                viewHolder.setText(R.id.tv_detail, TextUtils.isEmpty(item.getAddrDetail()) ? "" : item.getAddrDetail());
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickUtils counts as a fast double click are ignored, so one selection cannot
        // set the result and finish twice.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent(view.getContext(), AddAddressActivity.class);
            // The Address is put into the intent as an extra. The intent is used only as result
            // data here; it is not started.
            intent.putExtra("Address", list.get(position));
            setResult(requestCode, intent);
            finish();
        }
    }
}
