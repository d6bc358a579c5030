/*
 * Shows the signed-in member's saved addresses and opens the address editor, either with no extras
 * or with a tapped address. Each resume fetches the list from the server and writes it into the
 * member's own local database. It then rebinds the list view from that database, so the rows shown
 * come from local storage rather than from the raw response. The list field is shared by the
 * adapter and the item-click handler, which keeps row positions and list indexes in step.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.AddAddressActivity;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressV2Fragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AddressV2Fragment.class.getSimpleName();
    private ListView listView;
    private List<Address> list = new ArrayList<>();
    private BaseAdapter mAdapter;
    private boolean isPrepared;
    private LinearLayout ll_addAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in parentView and reused on later calls. It is first detached
        // from its previous parent, because a view that still has a parent cannot be added to a
        // new container. initView runs only on the first inflate.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.fragment_address, container,
                    false);
            initView();
        }
        return parentView;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        listView = (ListView) parentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        ll_addAddress = (LinearLayout) parentView.findViewById(R.id.ll_addAddress);
        ll_addAddress.setOnClickListener(this);
    }

    @Override
    protected void getServerData() {
        // The request runs on the io scheduler and the callbacks run on the main thread, since
        // bindListView touches the ListView. The error and failure callbacks do nothing, so the
        // list keeps showing what it had.
        HttpManager.getApiStoresSingleton().getAddressList(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Address>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<Address>> listMyResult) {
                        // Each member id gets its own database config, so addresses of different
                        // accounts are stored apart. A failed save is only printed, and
                        // bindListView still runs, showing whatever rows were stored before.
                        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(context).getUser().getMemberId()));
                        try {
                            db.saveOrUpdate(listMyResult.getData());
                        } catch (DbException e) {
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

    protected void bindListView() {
        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(PassportClientBase.GetCurrentPassportIdentity(context).getUser().getMemberId()));
        try {
            // The list is cleared before reading so that repeated resumes don't pile up
            // duplicates; a failed query leaves it empty.
            list.clear();
            // The true flag asks for descending order, so the most recently updated address comes
            // first.
            List<Address> rows = db.selector(Address.class).orderBy("update_time",true).findAll();
            // findAll gives null while the member has no address table yet (none saved so far).
            if (rows != null) list.addAll(rows);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A new adapter is built on every bind, but it always wraps the same list instance that
        // onItemClick indexes by position.
        mAdapter = new CommonAdapter<Address>(context, R.layout.item_address, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Address item, int position) {
                // A non-empty province and city are each followed by a space, and empty parts are
                // dropped: province "P", no city and district "D" give "P D".
                StringBuffer sb=new StringBuffer();
                sb.append(TextUtils.isEmpty(item.getProvName())?"":item.getProvName()+" ");
                sb.append(TextUtils.isEmpty(item.getCityName())?"":item.getCityName()+" ");
                sb.append(TextUtils.isEmpty(item.getDistName())?"":item.getDistName());
                viewHolder.setText(R.id.tv_prov_city,sb.toString());
                viewHolder.setText(R.id.tv_detail,TextUtils.isEmpty(item.getAddrDetail())?"":item.getAddrDetail());
            }
        };
        listView.setAdapter(mAdapter);
    }


    /**
     * 视图点击事件
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                // No extras are passed here, unlike onItemClick, which hands over the tapped
                // Address.
                case R.id.ll_addAddress:
                    Intent intent = new Intent(context, AddAddressActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent(context, AddAddressActivity.class);
            Bundle bundle = new Bundle();
            // The Address goes under the key "Address" as a Serializable. The position matches
            // list because the adapter is built on that same list.
            bundle.putSerializable("Address", list.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    protected boolean verify() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        KLog.i(TAG, "onresume");
        // Fetching on every resume, including the return from the address editor, reloads the list
        // each time the screen comes back.
        getServerData();
    }
}
