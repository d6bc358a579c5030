/*
 * Lets the user pick a departure store in a given city. It fetches the stores for the cityCode
 * intent extra from the server and shows them through a CommonAdapter. On a tap it returns the
 * chosen store's address and id to the calling activity and finishes. If the server returns no
 * stores, a dialog says so and closes the screen when confirmed.
 */
package com.ixlelor.anjiilp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Stores;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发车网点列表
 */
@ContentView(R.layout.only_listview_with_actionbar)
public class StoresActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listView)
    ListView listView;
    private BaseAdapter mAdapter;
    //向上一个Activity返回参数的状态码，也即startActivityForResult的requestCode
    private int requestCode;
    /**
     * Filled once from the server response. The adapter and onItemClick both read this list, so a
     * row position maps directly to a store.
     */
    private List<Stores> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        // Falls back to 0 when the caller passes no requestcode extra.
        requestCode = getIntent().getIntExtra("requestcode", 0);

        HttpManager.getApiStoresSingleton().getEntityStores(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                getIntent().getStringExtra("cityCode"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Stores>>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<List<Stores>> listMyResult) {
                        // An empty list shows the dialog, and confirming it finishes the screen
                        // without setting a result.
                        if (CollectionUtil.isEmpty(listMyResult.getData())) {
                            new AlertDialog.Builder(mContext).setTitle("发车地无网点").setMessage("您选择的发车地没有网点，请在确认发车页面选择'安吉上门取车").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();
                        } else {
                            // The adapter is created only after data arrives, so the list view has
                            // no adapter while the request is pending or after an error.
                            list.addAll(listMyResult.getData());
                            bindListView();
                        }
                    }

                    @Override
                    public void onError(MyResult<List<Stores>> listMyResult) {
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

        // The click listener is attached right away, but taps can only reach it once bindListView
        // has set the adapter.
        listView.setOnItemClickListener(this);

    }


    protected void bindListView() {
        mAdapter = new CommonAdapter<Stores>(mContext, R.layout.item_store, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Stores item, int position) {
                viewHolder.setText(R.id.tv_entityStoreName, item.getStoreName());
                viewHolder.setText(R.id.tv_storeAddr, item.getStoreAddr());
                viewHolder.setText(R.id.tv_businessHours, item.getBusinessTime());
            }
        };
        listView.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        Stores stores = list.get(position);
        // String.valueOf turns a null address into the text "null" rather than a null extra.
        intent.putExtra("detailAddress", String.valueOf(stores.getStoreAddr()));
        intent.putExtra("StoreId", stores.getEntityStoreId());
        // The requestcode extra is used as the result code, so the caller sees that value as
        // resultCode in onActivityResult.
        setResult(requestCode, intent);
        finish();
    }

}
