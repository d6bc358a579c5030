/*
 * Shows a read-only summary of one order, fetched once when the screen is created, using the order
 * id and type from the starting intent. The first successful response inflates the view stub and
 * binds the text views through initViewParams; showResult then fills them, while a non-200 result
 * only raises an alert. Unlike the full detail screen there is no waybill list, and both bottom
 * buttons are made invisible.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.models.Receiver;
import com.ixlelor.anjiilp.models.Sender;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
public class OrderDetailSimpleActivity extends BaseActivity implements View.OnClickListener {


    private Button mLeftBtn, mRightBtn;
    private View mViewStub;
    private TextView sendAddresTv, receiveAddresTv, sender_detailTv, receive_detailTv;
    private TextView receive_detail_addrTv, sender_detail_addrTv, order_numTv, order_timeTv;
    private TextView pay_timeTv,complete_timeTv, total_priceTv;
    private int orderId;
    private String type;

    private MyOrder myOrder;

    private MyOrderDTO myOrderDTO;

    List<WayBill> wayBillDTOList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_simple);
        initData();
        // Loads only here, not in onResume, so the screen does not refresh when the user comes
        // back to it.
        getDetail();
    }

    @Override
    protected void initData() {
        // type and orderId (0 when the extra is missing) are sent unchanged in the detail request.
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getIntExtra("orderId", 0);
        if(getIntent().hasExtra("MyOrderObject")) {
            myOrder =(MyOrder) getIntent().getParcelableExtra("MyOrderObject");
        }

    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        ViewStub viewStub = (ViewStub) findViewById(R.id.order_detail_simple_viewstub);
        // Runs only while mViewStub is null, because a ViewStub cannot be inflated twice.
        mViewStub = viewStub.inflate();
        mLeftBtn = (Button) findViewById(R.id.cancel_order);
        mRightBtn = (Button) findViewById(R.id.pay_now);
        sendAddresTv = (TextView) findViewById(R.id.sendAddres);
        receiveAddresTv = (TextView) findViewById(R.id.receiveAddres);
        sender_detailTv = (TextView) findViewById(R.id.sender_detail);
        receive_detailTv = (TextView) findViewById(R.id.receive_detail);
        receive_detail_addrTv = (TextView) findViewById(R.id.receive_detail_addr);
        sender_detail_addrTv = (TextView) findViewById(R.id.sender_detail_addr);
        order_numTv = (TextView) findViewById(R.id.order_num);
        order_timeTv = (TextView) findViewById(R.id.order_time);
        pay_timeTv = (TextView) findViewById(R.id.pay_time);
        total_priceTv = (TextView) findViewById(R.id.total_price);
        complete_timeTv = (TextView) findViewById(R.id.complete_time);
    }

    /**
     * 获取订单详情
     */
    private void getDetail() {
        // Same request as the full detail screen: the work runs on the io scheduler and the
        // callback on the main thread, so showResult can update views.
        HttpManager.getApiStoresSingleton()
                .orderDetail(type, String.valueOf(orderId), PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<MyOrderDTO>>(mContext) {

                    @Override
                    public void onSuccess(MyResult<MyOrderDTO> myOrderDTOMyResult) {
                        showResult(myOrderDTOMyResult);
                    }

                    @Override
                    public void onError(MyResult<MyOrderDTO> myOrderDTOMyResult) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void showResult(MyResult<MyOrderDTO> myResult) {
        if (myResult == null) {
            return;
        }

        // Only status 200 fills the views; other statuses show the server message in an alert.
        if (myResult.getStatus() == 200) {
            if (mViewStub == null) {
                initViewParams();
            }
            myOrderDTO = myResult.getData();
            Sender sender = myOrderDTO.getSenderDTO();
            Receiver receiver = myOrderDTO.getReceiverDTO();

            sendAddresTv.setText(myOrderDTO.getFromCityAddress());
            receiveAddresTv.setText(myOrderDTO.getToCityAddress());
            sender_detailTv.setText(String.format(getString(R.string.sender_detail), sender.getSenderName(), sender.getSenderMobile()));
            receive_detailTv.setText(String.format(getString(R.string.receive_detail), receiver.getReceiverName(), receiver.getReceiverMobile()));
            // The format takes four arguments; the first three are empty strings, so only the
            // detail address adds text.
            sender_detail_addrTv.setText(String.format(getString(R.string.sender_detail_addr), "", "", "", sender.getAddrDetail()));
            receive_detail_addrTv.setText(String.format(getString(R.string.receive_detail_addr),"","","",receiver.getAddrDetail()));
            order_numTv.setText(String.format(getString(R.string.order_num), myOrderDTO.getOrderSeq()));
            order_timeTv.setText(String.format(getString(R.string.order_time1), myOrderDTO.getOrderCreateTime()));
            pay_timeTv.setText(String.format(getString(R.string.pay_time), myOrderDTO.getPayTime()));

            //总价含差价
            int price = Integer.parseInt(myOrderDTO.getFinialPrice()) + myOrderDTO.getPriceDifference();

            total_priceTv.setText(String.format(getString(R.string.order_price1), String.valueOf(price)));

            // The completion-time line reuses the receive_time format with the order's get time.
            complete_timeTv.setText(String.format(getString(R.string.receive_time), myOrderDTO.getGetTime()));


            //按钮信息
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);


        } else {
            StringHelper.AlertDialog(mContext, myResult.getMessage(), null);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before anything else runs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

    }

}
