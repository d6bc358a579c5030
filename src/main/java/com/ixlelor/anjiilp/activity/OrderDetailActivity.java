/*
 * Shows one order's details for the order id and type passed in the starting intent, and fetches
 * them again from the server on every resume. initData reads the extras and builds the waybill
 * adapter before any view exists. The first successful response inflates the view stub and binds
 * the widgets through initViewParams; showResult then fills the texts, refills the waybill list
 * and rewires the bottom button. The order DTO from the latest response is shared by that button,
 * the select-all checkbox, the adapter's refresh callback and onClick, so each of them acts on
 * whatever was loaded last. Cancelling a whole order goes through a confirmation dialog, then a
 * cancel request that closes the screen on success.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.OrderDetailAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.listener.OnRefreshListener;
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
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private List list;
    private OrderDetailAdapter adapter;
    private View mViewStub;
    private TextView sendAddresTv, receiveAddresTv, sender_detailTv, receive_detailTv;
    private TextView receive_detail_addrTv, sender_detail_addrTv, order_numTv, order_timeTv;
    private TextView pay_timeTv, receive_timeTv, total_priceTv, difference_price;
    private TextView see_detailTv;
    /**
     * Read from the "orderId" extra, 0 when absent. It is sent as text in the detail request and
     * passed on to the survey screen.
     */
    private int orderId;
    /**
     * Read from the "type" extra and passed unchanged as the first argument of the detail request.
     */
    private String type;
    private ScrollView scrollView;
    private CheckBox mChooseAllCheckBox;

    private MyOrder myOrder;

    private LinearLayout satisfaction_survey;

    /**
     * Payload of the latest successful response, replaced on each reload. The button, checkbox,
     * refresh and click handlers all read this field.
     */
    private MyOrderDTO myOrderDTO;

    /**
     * Stays the same list instance across reloads and is handed to the adapter, so refreshed
     * waybills are cleared and refilled in place rather than swapped for a new list.
     */
    List<WayBill> wayBillDTOList = new ArrayList<>();

    private TextView lottery_deduction_tv, deduction_integral_tv;
    private LinearLayout lottery_deduction_ll, deduction_integral_ll;

    private Button mLeftBtn, mRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Only reads extras and builds the adapter here; views are bound later, after the first
        // successful fetch.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the first one right after onCreate, so returning from
        // a screen opened from here shows the current order state.
        getDetail();
    }

    @Override
    protected void initData() {
        mLable = getString(R.string.please_wait);
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getIntExtra("orderId", 0);
        if(getIntent().hasExtra("MyOrderObject")) {
            myOrder = getIntent().getParcelableExtra("MyOrderObject");
        }

        adapter = new OrderDetailAdapter(this);

        // mOnRefreshListener is a field initializer, so it is already assigned when this runs
        // inside onCreate.
        adapter.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        ViewStub viewStub = (ViewStub) findViewById(R.id.order_detail_viewstub);
        // A ViewStub leaves the hierarchy after its first inflate, so a second inflate fails;
        // showResult only calls this method while mViewStub is still null.
        mViewStub = viewStub.inflate();
        listView = (ListView) findViewById(R.id.list);
        scrollView = (ScrollView) findViewById(R.id.content);
        sendAddresTv = (TextView) findViewById(R.id.sendAddres);
        receiveAddresTv = (TextView) findViewById(R.id.receiveAddres);
        sender_detailTv = (TextView) findViewById(R.id.sender_detail);
        receive_detailTv = (TextView) findViewById(R.id.receive_detail);
        receive_detail_addrTv = (TextView) findViewById(R.id.receive_detail_addr);
        sender_detail_addrTv = (TextView) findViewById(R.id.sender_detail_addr);
        order_numTv = (TextView) findViewById(R.id.order_num);
        order_timeTv = (TextView) findViewById(R.id.order_time);
        pay_timeTv = (TextView) findViewById(R.id.pay_time);
        receive_timeTv = (TextView) findViewById(R.id.receive_time);
        mLeftBtn = (Button) findViewById(R.id.cancel_order);
        mRightBtn = (Button) findViewById(R.id.pay_now);
        total_priceTv = (TextView) findViewById(R.id.total_price);
        see_detailTv = (TextView) findViewById(R.id.see_detail);
        lottery_deduction_tv = (TextView) findViewById(R.id.lottery_deduction_tv);
        difference_price = (TextView) findViewById(R.id.difference_price);
        deduction_integral_tv = (TextView) findViewById(R.id.deduction_integral_tv);
        lottery_deduction_ll = (LinearLayout) findViewById(R.id.lottery_deduction_ll);
        deduction_integral_ll = (LinearLayout) findViewById(R.id.deduction_integral_ll);
        mChooseAllCheckBox = (CheckBox) findViewById(R.id.choose_all);


        //不是商户
        PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        // With no signed-in identity, or one that is not a merchant, the lottery and points
        // deduction rows are shown; merchants have them hidden.
        if (identity ==null || !identity.isMerchant()){
            lottery_deduction_ll.setVisibility(View.VISIBLE);
            deduction_integral_ll.setVisibility(View.VISIBLE);
        }else {
            lottery_deduction_ll.setVisibility(View.GONE);
            deduction_integral_ll.setVisibility(View.GONE);
        }
        satisfaction_survey = (LinearLayout) findViewById(R.id.satisfaction_survey);
        satisfaction_survey.setOnClickListener(this);
        see_detailTv.setOnClickListener(this);
        listView.setAdapter(adapter);
        // Returning true only for ACTION_MOVE swallows drags, so the list never scrolls on its own
        // inside the outer ScrollView. Down and up events still reach it, so taps on rows keep
        // working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费滑动事件，列表自身不滚动
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * 获取订单详情
     */
    private void getDetail() {
        // The request runs on the io scheduler and the callback is delivered on the main thread,
        // so showResult can touch views directly. The access token is read from the current
        // passport identity at call time.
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

        // Only status 200 updates the screen. Any other status shows the server message in an
        // alert and leaves the earlier content in place.
        if (myResult.getStatus() == 200) {
            // The first success binds the views; later reloads skip this because mViewStub is set
            // by then.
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
            // The address format takes four arguments. The first three are passed as empty
            // strings, so only the detail address adds text; the receiver line below works the
            // same way.
            sender_detail_addrTv.setText(String.format(getString(R.string.sender_detail_addr), "", "", "", sender.getAddrDetail()));
            receive_detail_addrTv.setText(String.format(getString(R.string.receive_detail_addr),"","","",receiver.getAddrDetail()));
            order_numTv.setText(String.format(getString(R.string.order_num), myOrderDTO.getOrderSeq()));
            order_timeTv.setText(String.format(getString(R.string.order_time1), myOrderDTO.getOrderCreateTime()));
            pay_timeTv.setText(String.format(getString(R.string.pay_time), myOrderDTO.getPayTime()));
            receive_timeTv.setText(String.format(getString(R.string.receive_time), myOrderDTO.getGetTime()));
            // Amounts are shown as returned, prefixed with ¥; no rounding or unit conversion
            // happens here.
            total_priceTv.setText("¥" + myOrderDTO.getFinialPrice());

            //差价及抵扣
            difference_price.setText("¥"+myOrderDTO.getPriceDifference());
            deduction_integral_tv.setText("¥"+myOrderDTO.getPointsDiscountMinusPrice());
            lottery_deduction_tv.setText(String.format(getString(R.string.money),myOrderDTO.getDiscountMinusPrice()));

            if(wayBillDTOList == null) {
                wayBillDTOList = new ArrayList<>();
            }
            // Clearing and refilling, instead of assigning a new list, keeps the reference the
            // adapter already holds valid. addAll copies element references, so the adapter shows
            // the same WayBill objects as in the list myOrderDTO returned.
            wayBillDTOList.clear();
            wayBillDTOList.addAll(myOrderDTO.getWayBillDTOList());
            //按钮信息
            if (myOrderDTO.getOrderCancelFlag() == 1){//取消订单
                mLeftBtn.setText(mContext.getText(R.string.cancel_order));
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);

                // The listener is set again on every reload; the fast-double-click check drops
                // repeated taps.
                mLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            cancelOrder();
                        }
                    }
                });
            }else {//取消运输
                mLeftBtn.setText(mContext.getText(R.string.cancel_transportation));
                mLeftBtn.setVisibility(myOrderDTO.hasCanCancelTransferation() ? View.VISIBLE : View.GONE);
                mRightBtn.setVisibility(View.GONE);

                mLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick()) {
                            cancelTransportation();
                        }
                    }
                });
            }
            // Select-all is disabled when no transport can be cancelled. A click pushes the new
            // checked state into the DTO through chooseAll, then redraws the list.
            mChooseAllCheckBox.setEnabled(myOrderDTO.hasCanCancelTransferation());
            mChooseAllCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOrderDTO.chooseAll(mChooseAllCheckBox.isChecked());
                    adapter.notifyDataSetChanged();
                }
            });

            // The adapter receives the refilled list and the order's pay type before it redraws.
            adapter.setWayBillDTOList(wayBillDTOList);
            adapter.setOrderPayType(myOrderDTO.getOrderPayType());
            adapter.notifyDataSetChanged();
            if (scrollView != null) {
                // Jumps back to the top after the content changes.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        } else {
            StringHelper.AlertDialog(mContext, myResult.getMessage(), null);
        }
    }

    /**
     * 取消运输
     */
    private void cancelTransportation(){
        // Does nothing before the first successful load. At least one waybill must be checked; if
        // none is, a toast asks for a selection and no request is made.
        if(null != myOrderDTO) {
            if(!myOrderDTO.checkHasCheckWaybill()) {
                toast(getString(R.string.please_choose_cancel_waybill));
                return;
            }
            // The cancellation itself is delegated to MyOrderDTO.dealWithClick with action code
            // 24.
            myOrderDTO.dealWithClick(mContext, 24, null);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Asks for confirmation and shows the order number. Only the first listener sends the
        // cancel request; the second one does nothing.
        MyDialogFragment df = new MyDialogFragment("订单号：" + myOrderDTO.getOrderSeq(), "您确定作废该订单吗?",
                "确定", "取消", new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {
                // Cancels by the DTO's order id, not by the orderId extra.
                HttpManager.getApiStoresSingleton()
                        .orderCancel(String.valueOf(myOrderDTO.getOrderId()), PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(mContext) {

                            @Override
                            public void onSuccess(MyResult<String> strMyResult) {
                                toast("订单作废成功");
                                // Sets a shared global flag that marks the all-orders fragment for
                                // refresh, then closes this screen.
                                AppGlobleParam.getInstance().setRefreshAllOrdersFragment(true);
                                finish();
                            }

                            @Override
                            public void onError(MyResult<String> myOrderDTOMyResult) {
                                // A server-side refusal shows its message in an alert and keeps
                                // the screen open.
                                StringHelper.AlertDialog(mContext, myOrderDTOMyResult.getMessage(), null);
                            }

                            @Override
                            public void onFail(Throwable e) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            }
        }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {

            }
        }, null, false, false);
        df.setHidenClose(false);
        df.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after a previous one are ignored. initViewParams registers this
        // activity as the listener for the survey row and the see-detail text.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.satisfaction_survey:
                // Opens the survey document screen with the same orderId this screen received.
                Intent intent = new Intent(this, PdfViewActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                break;
            case R.id.see_detail:
                // Delegates to the DTO with action code 4, so the order must already be loaded.
                myOrderDTO.dealWithClick(mContext, 4, null);

                break;
            case R.id.cancel_order:
                myOrderDTO.dealWithClick(mContext, 3, null);
                break;
            case R.id.pay_now:
                myOrderDTO.dealWithClick(mContext, 1, null);

                break;
        }
    }

    /**
     * Called by the adapter. It keeps select-all checked exactly when hasChooseAllCanChoose
     * reports true, so toggling single rows keeps the checkbox in step. The target argument is not
     * used.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshListener(int target) {
            mChooseAllCheckBox.setChecked(myOrderDTO.hasChooseAllCanChoose());
        }
    };
}
