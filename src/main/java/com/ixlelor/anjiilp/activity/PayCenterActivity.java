/*
 * Lets the user pay either a whole order or a price difference through WeChat Pay, Alipay, or a
 * UnionPay bank or credit card flow. The launching intent supplies either a MyOrder or a
 * DifferenceEntity. The amount is shown and the choice is recorded in AppGlobleParam. The
 * payment-type radio group sets payType, the bank group sets channelCode, and the pay button
 * dispatches on payType. WeChat goes through savePrePayId and then msgApi.sendReq. Alipay and card
 * payments first call savePay, whose server reply fills `pay`; toAliPay or unionPay then read its
 * pay_seq, pay_id and notify_url. The Alipay result returns on mHandler, which reports success to
 * the server with updatePay.
 */
package com.ixlelor.anjiilp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.AliPay;
import com.ixlelor.anjiilp.models.DifferenceEntity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.Pay;
import com.ixlelor.anjiilp.models.PayResult;
import com.ixlelor.anjiilp.models.UnionPay;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyRadioGroup;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.ixlelor.anjiilpcommon.DataHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Both checked-change interfaces are implemented, so the two onCheckedChanged overloads are told
 * apart by their group parameter type: MyRadioGroup for banks and RadioGroup for payment types.
 */
public class PayCenterActivity extends BaseActivity implements View.OnClickListener,
        MyRadioGroup.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private Button mSure;
    private TextView tv_finalPrice;
    /**
     * Registered with the WeChat app id in initViewParams; that registration comes before any
     * sendReq, which is only reachable from the pay button.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
    /**
     * Stays 0 until a payment-type radio is checked, and 0 falls into onClick's default branch,
     * which asks the user to choose a type.
     */
    private int payType;
    private MyOrder myOrder;
    private DifferenceEntity differenceEntity;
    /**
     * Filled only in the WeChat flow from the prepay reply and mirrored into AppGlobleParam
     * together with pay_seq.
     */
    private String pay_id;
    private String pay_seq;
    private MyRadioGroup myRadioGroup;
    private ScrollView scrollView;
    /**
     * These four values are what payType holds; WEIXIN and ZHIFUBAO are also reused as mHandler
     * message codes.
     */
    private static final int WEIXIN = 1;
    private static final int ZHIFUBAO = 2;
    private static final int YINLIAN = 3;
    private static final int XINYONGKA = 4;
    RadioButton nongye;

    /**
     * Holds the content description of the checked bank button; the bank and credit card branches
     * refuse to pay while it is empty.
     */
    String channelCode;

    /**
     * Replaced at the start of each savePay call and again with the server's reply; toAliPay,
     * unionPay and mHandler read its fields afterwards.
     */
    Pay pay;

    private PayResultBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set; the matching unregister is in onDestroy.
        registeBroad();
        setContentView(R.layout.pay_center);
        initViewParams();
        // Pushed onto the shared activity stack so that showSuccess can clear every stacked screen
        // with popAllActivityFromStack.
        ActivityStackUtil.getActivityManager().pushActivity2Stack(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void registeBroad() {
        receiver = new PayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action string reaches PayResultBroadcastReceiver.
        filter.addAction("com.anjiways.alipay");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initViewParams() {
        nongye =  findViewById(R.id.nongye);
        // An order extra takes precedence; the difference entity is read only when no order was
        // found, so at most one of the two drives the rest of the screen.
        if (getIntent().hasExtra("orderobject")) {
             myOrder = getIntent().getParcelableExtra("orderobject");
            // Flag "0" marks a whole-order payment in the shared state, and "1" below marks a
            // price difference, whose order sequence is stored as empty.
            AppGlobleParam.getInstance().setOrderNum("0");
            AppGlobleParam.getInstance().setOrderSeq(myOrder.getOrderSeq());
        }
        if (myOrder == null) {
             differenceEntity = (DifferenceEntity) getIntent().getSerializableExtra("DifferenceEntityObject");
            AppGlobleParam.getInstance().setOrderNum("1");
            AppGlobleParam.getInstance().setOrderSeq("");

        }
        tv_finalPrice = (TextView) findViewById(R.id.tv_finalPrice);
        if (myOrder != null) {
            // The price strings are shown as given; they are parsed as numbers only when a payment
            // is built.
            tv_finalPrice.setText("需支付:¥" + myOrder.getFinialPrice() + "元");
            // The fillMoney flag is false for a whole order and true for a difference payment,
            // matching the orderNum flag set above.
            AppGlobleParam.getInstance().setFillMoney(false);
        } else if (differenceEntity != null) {
            tv_finalPrice.setText("需支付:¥" + differenceEntity.getPriceDifference() + "元");
            AppGlobleParam.getInstance().setFillMoney(true);
        }
        mSure = (Button) findViewById(R.id.pay_now);

        myRadioGroup = (MyRadioGroup) findViewById(R.id.group_bank);
        mRadioGroup = (RadioGroup) findViewById(R.id.pay_type);
        scrollView = (ScrollView) findViewById(R.id.scroo);
        myRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mSure.setOnClickListener(this);
        msgApi.registerApp(Params.WEIXINAPPID);

    }

    /**
     * Creates the server-side payment record and then launches the chosen SDK. payFrom is "4" for
     * Alipay and "3" for both card types, as passed from onClick. For "3" the amount is sent as
     * whole cents, so "12.5" becomes 1250; otherwise the price string is sent unchanged. Nothing
     * is sent when neither an order nor a difference is present. The callback runs on the main
     * thread, and only onSuccess acts.
     */
    private void savePay(final String payFrom) {
        pay = new Pay();
        if(myOrder != null || differenceEntity != null){
            //订单ID
            /*
             * 订单类型：payType=0，
             */
            Map<String, Object> params = new HashMap<>();
            if(myOrder != null){
                params.put("orderId", myOrder.getOrderId());
                // For an order, the count is the total number of cars across its waybills, from
                // getChoosedCount.
                params.put("payCount", getChoosedCount(myOrder.getWayBillDTOList()));
                if(payFrom.equals("3")){
                    params.put("payAmount", (int) (Double.valueOf(myOrder.getFinialPrice()) * 100));
                }else{
                    params.put("payAmount", myOrder.getFinialPrice());
                }
                params.put("orderNum", 0);
            }else if(differenceEntity != null){
                params.put("orderId", differenceEntity.getOrderId());
                params.put("payCount", differenceEntity.getWaybillCnt());
                if(payFrom.equals("3")){
                    params.put("payAmount", (int) (Double.valueOf(differenceEntity.getPriceDifference()) * 100));
                }else{
                    params.put("payAmount", differenceEntity.getPriceDifference());
                }
                // orderNum 0 or 1 here mirrors the flag stored in AppGlobleParam by
                // initViewParams.
                params.put("orderNum", 1);
            }
            params.put("payFrom", payFrom);
            params.put("payType", 0);
            params.put("payStatus", 0);
            // The current member id from the passport identity is recorded as the creator of the
            // payment.
            params.put("createUser", PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId());
            JSONObject jsonObject = new JSONObject(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            HttpManager.getApiStoresSingleton().savePay("client_credentials", body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new RxCallBack<MyResult<Pay>>(mContext) {
                                @Override
                                public void onSuccess(MyResult<Pay> payMyResult) {
                                    // `pay` must be set before the SDK calls below, because both
                                    // read pay_seq, pay_id and notify_url from it.
                                    pay = payMyResult.getData();
                                    // The check uses endsWith, but onClick only ever passes "3" or
                                    // "4", so exactly one branch runs.
                                    if (payFrom.endsWith("4")) {
                                        toAliPay();
                                    } else if (payFrom.endsWith("3")) {
                                        //银联
                                        unionPay();
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {}

                                @Override
                                public void onError(MyResult<Pay> payMyResult) {
                                }
                                @Override
                                public void onFinish() {
                                }
                            }
                    );
        }
    }

    /**
     * Builds the Alipay order string from the order or difference, signs it, and starts the
     * blocking pay call on a background thread. It relies on savePay having filled `pay`, whose
     * pay_seq and notify_url go into the order info.
     */
    private void toAliPay() {
        // 订单
        String orderInfo = null;
        if(myOrder != null){
            String orderInfo1 = "车好运运车订单，订单编号：" + myOrder.getOrderSeq() + "，运输价格：" + myOrder.getFinialPrice() + "元";
            orderInfo = AliPay.getOrderInfo("车好运", orderInfo1, myOrder.getFinialPrice(), pay.pay_seq, pay.notify_url);
        }else if(differenceEntity != null){
            String orderInfo1 = "车好运运车订单，订单编号：" + differenceEntity.getOrderSeq() + "，运输价格：" + differenceEntity.getPriceDifference() + "元";
            orderInfo = AliPay.getOrderInfo("车好运", orderInfo1, differenceEntity.getPriceDifference() + "", pay.pay_seq, pay.notify_url);
        }

        // 对订单做签名
        String sign = AliPay.sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + AliPay.getSignType();

        // PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread. The
        // result string is posted to mHandler with code WEIXIN, and mHandler parses it on the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayCenterActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = WEIXIN;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Adds up getCarNum over every waybill; for example, two waybills with 2 and 3 cars give 5.
     * When CollectionUtil reports the list empty, it returns 0.
     */
    private int getChoosedCount(List<WayBill> wayBillDTOList){
        int countTemp = 0;
        if(!CollectionUtil.isEmpty(wayBillDTOList)){
            for(int i=0;i<wayBillDTOList.size();i++){
                countTemp +=  wayBillDTOList.get(i).getCarNum();
            }
        }
        return countTemp;
    }

    /**
     * 将此订单数据提交到服务器，生成订单,获取prepareid
     */
    private void savePrePayId() {
        // The request needs only an order sequence and a car count. carNum stays 0 for a whole
        // order. For a difference it is the integer part of the price difference, so "35.8" sends
        // 35. An empty sequence sends nothing.
        String orderSeq = null;
        int amount = 0;
        if (myOrder != null) {
             orderSeq = myOrder.getOrderSeq();
        } else if (differenceEntity != null) {

            orderSeq = differenceEntity.getOrderSeq();
            amount = (int) (Double.valueOf(differenceEntity.getPriceDifference()) * 1);
        }

        if (!TextUtils.isEmpty(orderSeq)) {
            Map<String, Object> params = new HashMap<>();
            params.put("orderSeq", orderSeq);
            params.put("carNum", amount);
            JSONObject jsonObject = new JSONObject(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            HttpManager.getApiStoresSingleton().savePrepayId("client_credentials", body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new RxCallBack<MyResult<String>>(mContext) {
                                @Override
                                public void onSuccess(MyResult<String> stringMyResult) {
                                    // An empty data string skips the request silently. Otherwise
                                    // each field is read with getString, which throws
                                    // JSONException on a missing key; that is caught and printed,
                                    // and no request is sent to WeChat.
                                    if (!TextUtils.isEmpty(stringMyResult.getData())) {
                                        PayReq request = new PayReq();
                                        try {
                                            JSONObject jsonObject = new JSONObject(stringMyResult.getData());
                                            request.appId = jsonObject.getString("appid");
                                            request.partnerId = jsonObject.getString("partnerid");
                                            request.prepayId = jsonObject.getString("prepayid");
                                            request.packageValue = jsonObject.getString("package");
                                            request.nonceStr = jsonObject.getString("noncestr");
                                            // A timestamp longer than 10 characters keeps only its
                                            // first 10, so a 13-character value is cut to 10;
                                            // shorter or equal values pass through unchanged.
                                            if (!TextUtils.isEmpty(jsonObject.getString("timestamp")) && jsonObject.getString("timestamp").length() > 10) {
                                                String time = jsonObject.getString("timestamp").substring(0, 10);
                                                request.timeStamp = time;
                                            } else {
                                                request.timeStamp = jsonObject.getString("timestamp");
                                            }
                                            request.sign = jsonObject.getString("sign");
                                            //pay_seq
                                            pay_seq = jsonObject.getString("pay_seq");
                                            pay_id = jsonObject.getString("pay_id");
                                            // Copied into the shared AppGlobleParam so these ids
                                            // remain available after this activity finishes.
                                            AppGlobleParam.getInstance().setPay_id(pay_id);
                                            AppGlobleParam.getInstance().setPay_seq(pay_seq);
                                            // sendReq hands control to the WeChat app; its result
                                            // does not return through this class.
                                            msgApi.sendReq(request);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {}

                                @Override
                                public void onError(MyResult<String> stringMyResult) {}
                                @Override
                                public void onFinish() {}
                            }
                    );
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, which keeps one tap from creating two payment records.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.pay_now:
                    // payType comes from the payment-type radio group. WeChat skips savePay, while
                    // Alipay and both card types create a payment record first.
                    switch (payType) {
                        case WEIXIN:
                            //微信
                            savePrePayId();
                            break;
                        case ZHIFUBAO:
                            //支付宝
                            savePay("4");
                            break;
                        case YINLIAN:
                            //银联
                            if (!TextUtils.isEmpty(channelCode)) {
                                savePay("3");
                            } else {
                                StringHelper.AlertDialog(mContext, "请选择银行", null);
                            }
                            break;
                        case XINYONGKA:
                            //信用卡
                            if (!TextUtils.isEmpty(channelCode)) {
                                savePay("3");
                            } else {
                                StringHelper.AlertDialog(mContext, "请选择银行", null);
                            }
                            break;
                        default:
                            Toast.makeText(mContext, "请选择支付类型", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Packs everything UnionPayActivity needs into a Serializable UnionPay and starts that screen.
     * It must run after savePay succeeds, because merOrderId, remark1 and merNotifyUrl come from
     * `pay`. payType 3 maps to 4 and payType 4 maps to 5.
     */
    private void unionPay() {
        UnionPay unionPay = new UnionPay();
        if (payType == 3) {
            unionPay.payType = 4;
        } else if (payType == 4) {
            unionPay.payType = 5;
        }
        if (myOrder != null) {
            // Converted to cents as in savePay, so "12.5" becomes 1250.
            unionPay.amount = (int) (Double.valueOf(myOrder.getFinialPrice()) * 100); // 单位是分
        } else if (differenceEntity != null) {

            unionPay.amount = (int) (Double.valueOf(differenceEntity.getPriceDifference()) * 100); // 单位是分
        }
        unionPay.channelCode = channelCode;
        // The merchant order date is the current device time formatted as yyyyMMddHHmmss.
        unionPay.merOrderDate = DataHelper.DateToString(new Date(), "yyyyMMddHHmmss");
        // 后台订单id
        unionPay.merOrderId = pay.pay_seq;
        unionPay.goodsName = "车辆运输";
        unionPay.merCustomerIp = "0.0.0.0";
        // The member id and mobile number are read from the current passport identity.
        unionPay.merCustomerId = PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId();
        unionPay.merCustomerPhone = PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMobileNum();
        // 支付id
        unionPay.remark1 = pay.pay_id;
        unionPay.merNotifyUrl = pay.notify_url;

        Intent intent = new Intent(this, UnionPayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("unionPay", unionPay);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // The bank's channel code is stored as the checked button's content description, so each
        // bank radio in the layout must carry one.
        RadioButton rb_yinhang = (RadioButton) findViewById(checkedId);
        channelCode = rb_yinhang.getContentDescription().toString();
    }

    /**
     * 完成页面显示
     */
    private void showSuccess() {
        // The "继续发车" button finishes this screen, pops every stacked activity and opens
        // WantToSendCarV1Activity; the "查看订单" button only finishes this screen.
        MyDialogFragment myDialogFragment = new MyDialogFragment("",
                "继续发车",
                "查看订单",
                new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {
                        finish();
                        ActivityStackUtil.getActivityManager().popAllActivityFromStack();
                        Intent intent = new Intent(PayCenterActivity.this, WantToSendCarV1Activity.class);
                        startActivity(intent);
                    }
                },
                new MyDialogFragment.OnDialogListener() {

                    @Override
                    public void onDialogListener() {
                        finish();
                    }
                });
        myDialogFragment.show(getSupportFragmentManager(), "order_complete");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Alipay and WeChat hide the bank list because they need no channel; credit card and
        // UnionPay show it so a bank can be chosen.
        switch (checkedId) {
            case R.id.alipay:
                payType = ZHIFUBAO;
                if (scrollView != null) {
                    scrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.weixin:
                payType = WEIXIN;
                if (scrollView != null) {
                    scrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.creatcard:
                payType = XINYONGKA;
                if (scrollView != null) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.unionpay:
                payType = YINLIAN;
                if (scrollView != null) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }


    /**
     * Runs on the main thread and receives the Alipay result posted by toAliPay under code WEIXIN.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WEIXIN: {
                    // PayResult parses the raw result string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, the server payment record is marked with payStatus 1, using
                        // the pay_seq and pay_id saved from savePay.
                        Map<String, Object> params = new HashMap<>();
                        params.put("paySeq", pay.pay_seq);
                        params.put("payId", pay.pay_id);
                        params.put("payStatus", 1);
                        params.put("updateUser", PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId());

                        JSONObject jsonObject = new JSONObject(params);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        HttpManager.getApiStoresSingleton().updatePay("client_credentials", body)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new RxCallBack<MyResult<Object>>(mContext) {
                                            @Override
                                            public void onSuccess(MyResult<Object> objectMyResult) {
                                                // WXPayEntryActivity is opened with the
                                                // AlipaySuccess extra only after the server has
                                                // accepted the status update; failures of that call
                                                // show nothing here.
                                                Intent intent = new Intent(PayCenterActivity.this, WXPayEntryActivity.class);
                                                intent.putExtra("AlipaySuccess", "Success");
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFail(Throwable e) {

                                            }

                                            @Override
                                            public void onError(MyResult<Object> objectMyResult) {
                                            }
                                            @Override
                                            public void onFinish() {
                                            }

                                        }
                                );
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayCenterActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PayCenterActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case ZHIFUBAO: {
                    // Shows msg.obj as text for messages sent with code ZHIFUBAO.
                    Toast.makeText(PayCenterActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击的是返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back opens OrderV2Activity and finishes this screen, and the event is still passed
            // to the superclass.
            Intent intent = new Intent(mContext, OrderV2Activity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try guards unregisterReceiver, which throws when the receiver is not currently
        // registered.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the broadcast action registered in registeBroad.
     */
    public class PayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.anjiways.alipay".equals(intent.getAction())) {
                // The int extra defaults to -1 when the broadcast does not carry it.
                int errCode = intent.getIntExtra("WAITFORRECEIVECAR", -1);
                switch (errCode) {
                    default:
                        break;
                }
            }

        }

    }
}
