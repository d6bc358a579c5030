/*
 * Lists the current user's refund applications in a plain ListView and opens an entry when it is
 * tapped. The view is inflated once and reused, and initView builds a CommonAdapter over the
 * refunds list. Each onResume fetches the applications with the access token, refills that list in
 * place and notifies the adapter. A click passes control to the tapped entity's own dealWithClick.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.RefundApplyEntity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefundV2Fragment extends LazyFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private BaseAdapter mAdapter;


    /**
     * The success handler clears and refills this list in place rather than reassigning it. It is
     * the list given to the adapter in initView.
     */
    private List<RefundApplyEntity> refunds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // initView and initData run only when the layout is first inflated. A reused view is only
        // detached from its previous parent, since a view can have only one parent.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null)
                v.removeAllViews();
        } else {
            parentView = layoutInflater.inflate(R.layout.only_list_layout, null);
            initView();
            initData();
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, not just on first display.
        getServerData();
    }


    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) parentView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        mAdapter = new CommonAdapter<RefundApplyEntity>(context, R.layout.refund_item, refunds){


            @Override
            protected void convert(ViewHolder viewHolder, RefundApplyEntity item, int position) {
                // Null items are skipped, and the recycled row keeps whatever it showed before.
                if (item != null) {
                    viewHolder.setText(R.id.apply_id, String.format(context.getString(R.string.refund_apply_num1), item.getRefundApplySeq()));
                    viewHolder.setText(R.id.apply_time,String.format(context.getString(R.string.refund_apply_time), item.getApplyTime()));
                    viewHolder.setText(R.id.apply_amount,String.format(context.getString(R.string.money), item.getWaybillFinalPrice()));
                    // Brand and car type are joined with no separator, so a brand A with type B
                    // shows AB.
                    viewHolder.setText(R.id.car_brand_type, item.getBrandName() + item.getCarType());
                    viewHolder.setText(R.id.refund_state, item.getRefundStatus());
                    ImageView carTypeImv = viewHolder.getView(R.id.icon);
                    Picasso.with(context).load(Params.REAL_BASEURLNEW + "/static/carLogo/" + item.getBrandId() + "@3x.png").into(carTypeImv);
                    viewHolder.setText(R.id.vin, String.format(context.getString(R.string.VIN), item.getVin()));
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void getServerData() {
        super.getServerData();
        HttpManager.getApiStoresSingleton().refundApplications(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<RefundApplyEntity>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<RefundApplyEntity>> listMyResult) {
                        refunds.clear();
                        refunds.addAll(listMyResult.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(MyResult<List<RefundApplyEntity>> listMyResult) {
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
    protected void lazyLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes refunds directly. Any exception, including an out-of-range
            // position or a failure inside dealWithClick, is only printed and the click is
            // ignored.
            refunds.get(position).dealWithClick(context, 26, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
