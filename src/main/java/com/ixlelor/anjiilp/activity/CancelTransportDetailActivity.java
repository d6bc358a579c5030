/*
 * Shows the details of one refund application for a transport order. It reads the application from
 * the "object" extra and builds a row adapter over an empty waybill list. It then requests the
 * refund detail with the current access token and the application's id, off the main thread. The
 * first non-null reply inflates the view stub, fills the route, sender, receiver, reason, number
 * and time views, and replaces the waybill rows. The adapter reads the stored refund detail, which
 * showResult sets before any rows are added.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.RefundApplyEntity;
import com.ixlelor.anjiilp.models.RefundDetailBean;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_cancel_transport_detail_layout)
public class CancelTransportDetailActivity extends BaseActivity {

    @ViewInject(R.id.sendAddres)
    private TextView sendAddres;
    @ViewInject(R.id.receiveAddres)
    private TextView receiveAddres;
    @ViewInject(R.id.sender_detail)
    private TextView sender_detail;
    @ViewInject(R.id.sender_detail_addr)
    private TextView sender_detail_addr;
    @ViewInject(R.id.receive_detail)
    private TextView receive_detail;
    @ViewInject(R.id.receive_detail_addr)
    private TextView receive_detail_addr;
    @ViewInject(R.id.list)
    private MyListView list;
    @ViewInject(R.id.cancel_reason_tv)
    private TextView cancel_reason_tv;
    @ViewInject(R.id.cancel_des_tv)
    private TextView cancel_des_tv;
    @ViewInject(R.id.apply_id)
    private TextView apply_id;
    @ViewInject(R.id.apply_time)
    private TextView apply_time;
    /**
     * Backing list shared with the adapter; showResult refills it in place, so the adapter keeps
     * pointing at the same list.
     */
    private List<WayBill> mWayBills = new ArrayList<>();
    private BaseAdapter mAdapter;
    private RefundApplyEntity mRefundApplyEntity;
    /**
     * Null until the first result arrives; showResult treats null as "stub not yet inflated".
     */
    private ViewStub mViewStub;
    /**
     * Latest refund detail; row binding reads its status and check amount, so rows must not be
     * bound before this is set.
     */
    private RefundDetailBean mRefundDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stub layout replaces any content set earlier; the detail views inside it exist only
        // after initViewParams inflates the stub.
        setContentView(R.layout.activity_cancel_transport_detail_layout_viewstub);
        // initData must run first: it creates the adapter that initViewParams attaches, and it
        // reads the application whose id requestData sends.
        initData();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        mViewStub = (ViewStub)findViewById(R.id.viewstub);
        // A ViewStub can be inflated only once, so showResult calls this method only while
        // mViewStub is null; the views below are looked up after inflation because they live
        // inside the stub's layout.
        mViewStub.inflate();

        sendAddres = (TextView) findViewById(R.id.sendAddres);
        receiveAddres = (TextView) findViewById(R.id.receiveAddres);
        sender_detail = (TextView) findViewById(R.id.sender_detail);
        sender_detail_addr = (TextView) findViewById(R.id.sender_detail_addr);
        receive_detail = (TextView) findViewById(R.id.receive_detail);
        receive_detail_addr = (TextView) findViewById(R.id.receive_detail_addr);
        list = (MyListView) findViewById(R.id.list);
        cancel_reason_tv= (TextView) findViewById(R.id.cancel_reason_tv);
        cancel_des_tv= (TextView) findViewById(R.id.cancel_des_tv);
        apply_id= (TextView) findViewById(R.id.apply_id);
        apply_time= (TextView) findViewById(R.id.apply_time);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mRefundApplyEntity = (RefundApplyEntity) getIntent().getSerializableExtra("object");
        mAdapter = new CommonAdapter<WayBill>(mContext, R.layout.refund_detail_item, mWayBills) {
            @Override
            protected void convert(ViewHolder viewHolder, final WayBill item, final int position) {
                if (item != null) {
                    // The amount is the waybill's final price put into the money format string.
                    viewHolder.setText(R.id.apply_amount, String.format(mContext.getString(R.string.money), item.getWaybillFinalPrice()));
                    // Every row shows the same status, taken from the whole refund detail rather
                    // than from the waybill.
                    viewHolder.setText(R.id.refund_state, mRefundDetailBean.getRefundStatus());
                    ImageView carTypeImv = (ImageView) viewHolder.getView(R.id.icon);
                    Picasso.with(mContext).load(Params.REAL_BASEURLNEW + "/static/carLogo/" + item.getBrandId() + "@3x.png").into(carTypeImv);
                    viewHolder.setText(R.id.car_brand_type, item.getBrandName() + item.getCarType());
                    // A null or empty check amount hides the refund amount; otherwise it is shown
                    // and filled, so a reused row view is reset either way.
                    if (TextUtils.isEmpty(mRefundDetailBean.getCheckAmount()))viewHolder.setVisible(R.id.refund_amount,false);
                     else {
                        viewHolder.setVisible(R.id.refund_amount, true);
                        viewHolder.setText(R.id.refund_amount,String.format(getString(R.string.refund_amount),
                        mRefundDetailBean.getCheckAmount()));
                    }
                    viewHolder.setText(R.id.vin, String.format(mContext.getString(R.string.VIN), item.getVin()));
                }
            }
        };
    }


    @Override
    protected void requestData() {
        super.requestData();
        // The request is subscribed on the IO scheduler and observed on the main thread, so
        // showResult can touch views directly.
        HttpManager.getApiStoresSingleton().refundDetail
                (PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                        String.valueOf(mRefundApplyEntity.getRefundApplyId())).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<RefundDetailBean>>(mContext) {

            @Override
            public void onSuccess(MyResult<RefundDetailBean> refundDetailBeanMyResult) {
                showResult(refundDetailBeanMyResult.getData());
            }

            @Override
            public void onError(MyResult<RefundDetailBean> refundDetailBeanMyResult) {

            }

            @Override
            public void onFail(Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void showResult(RefundDetailBean refundDetailBean) {
        if (refundDetailBean != null) {
            mRefundDetailBean = refundDetailBean;
            // Only the first result inflates the stub and binds the views; later results reuse
            // them.
            if (mViewStub == null)initViewParams();
            sendAddres.setText(refundDetailBean.getFromCityAddress());
            receiveAddres.setText(refundDetailBean.getToCityAddress());
            RefundDetailBean.SenderDTOBean sender = refundDetailBean.getSenderDTO();
            sender_detail.setText(String.format(getString(R.string.sender_detail), sender.getSenderName(),sender.getSenderMobile()));
            // The format takes four values; the first three are passed empty, so only the address
            // detail appears. The receiver line below works the same way.
            sender_detail_addr.setText(String.format(getString(R.string.sender_detail_addr), "", "", "",sender.getAddrDetail()));
            RefundDetailBean.ReceiverDTOBean receiver  = refundDetailBean.getReceiverDTO();
            receive_detail.setText(String.format(getString(R.string.receive_detail), receiver.getReceiverName(),receiver.getReceiverMobile()));
            receive_detail_addr.setText(String.format(getString(R.string.receive_detail_addr), "", "", "",receiver.getAddrDetail()));
            cancel_reason_tv.setText(refundDetailBean.getApplyReason());
            cancel_des_tv.setText(refundDetailBean.getApplyRemark());
            apply_id.setText(String.format(mContext.getString(R.string.refund_apply_num1),refundDetailBean.getRefundApplySeq()));
            apply_time.setText(String.format(mContext.getString(R.string.refund_apply_time),refundDetailBean.getApplyTime()));
            // Clearing before adding replaces the rows instead of appending when a result arrives
            // again; the notify call then redraws the list.
            mWayBills.clear();
            mWayBills.addAll(refundDetailBean.getWayBillDTOList());
            mAdapter.notifyDataSetChanged();
        }
    }
}
