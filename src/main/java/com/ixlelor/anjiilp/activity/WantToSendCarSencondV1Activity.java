/*
 * Shows the second step of a car shipment order, covering the chosen cars, sender and receiver
 * areas, pickup and delivery options, and a price with optional coupon or points deductions. It
 * then forwards the completed order to SendAndReceiveInfoActivity. The order, way bills, an
 * initial SendCarPrice, region selections and a coupon list arrive as Intent extras. Tapping a
 * pickup or delivery radio saves the previous types, copies the options into the order and asks
 * the server for a new price; a failure puts the saved types back. Every option change ends in
 * changePrice, which recomputes both shown prices locally from mSendCarPrice, the current send and
 * receive types, the points checkbox and the checked coupon.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.adapter.HasChooseCarDetailAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.CreateOrderResponse;
import com.ixlelor.anjiilp.models.DiscountSimple;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilp.models.Order;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.models.Response;
import com.ixlelor.anjiilp.models.SendCarPrice;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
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
 * Handles three kinds of events. View clicks cover the links, submit, coupon row and points row.
 * CompoundButton changes cover the insurance and drivable boxes. RadioGroup changes cover the car
 * type group.
 */
public class WantToSendCarSencondV1Activity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = WantToSendCarSencondV1Activity.class.getSimpleName();
    private MyListView mListView;
    private Button mCommitBtn;
    private View emptyView;
    private RadioGroup getCarTypeRdb, sendCarTypeRdb, carTypeRdb;// 取车方式，送车方式，车辆类型
    private CheckBox needInsuranceCheckBox, canOpenCheckBox, hasRead;
    private TextView sendAddresTv, receiveAddresTv, originalPrice_tv,
            finalPriceTv, car_count_type;
    private RadioButton selfSend, anjiget, anjisend, selfget;
    /**
     * The defaults equal the codes of the radios checked in initViewParams (anjisend and anjiget),
     * so the first price computation matches what the screen shows.
     */
    private int receiveType = 500030002;
    private int sendType = 500020002;
    private int vehicleNeworold = 1;// 1 新车 2 二手车
    /**
     * Copied into the order as its insurance flag. Only the insurance box's onCheckedChanged
     * changes it, and changePrice never reads it.
     */
    private int needInsurance = 1;
    private List<MyWayBill> myWayBills = new ArrayList<>();
    private Order order;
    private HasChooseCarDetailAdapter adapter;
    private int price;
    private int last;
    private PassportIdentity identity;
    /**
     * Price breakdown used by every local calculation. It starts as the sendCarPriceOb extra,
     * which must be supplied because it is used unchecked during setup. Each successful inquiry
     * replaces it.
     */
    private SendCarPrice mSendCarPrice;
    private Response<CreateOrderResponse> createOrderResponse;
    private Regions mSendCityInfoPro, mSendCityInfoCity, mSendCityRegion,
            mReceiveCityInfoPro, mReceiveCityInfoCity, mReceiveCityRegion;
    private Gson mGson = new Gson();
    /**
     * 选择优惠券请求码
     */
    public final static int RC_SELECT_DISCOUNT = 101;
    /**
     * 使用优惠券
     */
    public static ArrayList<DiscountSimple> discountSimples;
    private int briberyMoneyCount;
    private int couponCount;
    private LinearLayout llDiscount; //抵用券
    private TextView tvDiscount; //抵用券数目
    private CheckBox integral_checkbox;//积分抵用小眼
    private LinearLayout integral_ll;//积分抵用
    private TextView integral_tv;//钱数
    private TextView preferential_tv;//优惠标签

    private int lastSendType = 500020002; //记录上一次操作类型，出错的时候回退用
    private int lastReceiveType = 500030002; //记录上一次操作类型，出错的时候回退用

    /**
     * Attached as click listeners, not checked-change listeners, so only user taps start a server
     * inquiry. The programmatic check() calls in reset therefore never trigger another request.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous types are taken from the order, which holds the last values copied by
            // addOrderInfo. That makes them the values of the last priced request, for restore to
            // fall back to.
            lastSendType = order.getSendType(); //保存上一次发车方式
            lastReceiveType = order.getReceiveType(); //保存上一次取车方式
            switch (v.getId()) {
                case R.id.anjiget:
                    sendType = 500020002; //安吉上门
                    break;
                case R.id.selfSend:
                    sendType = 500020001; //自己送车
                    break;
                case R.id.anjisend:
                    receiveType = 500030002; //安吉送到
                    break;
                case R.id.selfget:
                    receiveType = 500030001; //自己取车
                    break;
            }
            // inquiry copies the new type into the order before sending it.
            inquiry();
        }
    };
    private TextView load_has_discount;//无优惠券文字提示
    private LinearLayout llPreferentialLable;
    private TextView preferential_lable;//优惠券数量
    private TextView service_agreement_tv;//车辆运输协议


    public Regions getReceiveCityInfoCity() {
        return mReceiveCityInfoCity;
    }

    private TextView refund_regulation_tv; //安吉退款规则
    private TextView transport_description_tv;//车辆运输说明

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // The layout must be set before initViewParams, because that method looks up every view by
        // id.
        setContentView(R.layout.want_to_sendcar_second_v1);
        initViewParams();
        // Registers this screen with the app's activity stack helper.
        ActivityStackUtil.getActivityManager().pushActivity2Stack(this);
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        transport_description_tv = (TextView) findViewById(R.id.transport_description_tv);
        transport_description_tv.setOnClickListener(this);
        refund_regulation_tv = (TextView) findViewById(R.id.refund_regulation_tv);
        refund_regulation_tv.setOnClickListener(this);
        service_agreement_tv = (TextView) findViewById(R.id.service_agreement_tv);
        service_agreement_tv.setOnClickListener(this);
        if (getIntent().hasExtra("waybillsOb")) {
            myWayBills = getIntent().getParcelableArrayListExtra("waybillsOb");
        }
        if (getIntent().hasExtra("createOrderObject")) {
            order = getIntent().getParcelableExtra("createOrderObject");
        }

        if (getIntent().hasExtra("sendCarPriceOb")) {
            mSendCarPrice = getIntent().getParcelableExtra("sendCarPriceOb");
        }
        if (getIntent().hasExtra("sendChoosedPro")) {
            mSendCityInfoPro = getIntent().getParcelableExtra("sendChoosedPro");
        }
        if (getIntent().hasExtra("sendChoosedCity")) {
            mSendCityInfoCity = getIntent().getParcelableExtra(
                    "sendChoosedCity");
        }
        if (getIntent().hasExtra("sendChoosedReg")) {
            mSendCityRegion = getIntent().getParcelableExtra("sendChoosedReg");
        }
        if (getIntent().hasExtra("receiveChoosedPro")) {
            mReceiveCityInfoPro = getIntent().getParcelableExtra(
                    "receiveChoosedPro");
        }
        if (getIntent().hasExtra("receiveChoosedCity")) {
            mReceiveCityInfoCity = getIntent().getParcelableExtra(
                    "receiveChoosedCity");
        }
        if (getIntent().hasExtra("receiveChoosedReg")) {
            mReceiveCityRegion = getIntent().getParcelableExtra(
                    "receiveChoosedReg");
        }
        // The static list is cleared explicitly when the extra is absent, so a coupon list left by
        // an earlier instance cannot leak into this order.
        if (getIntent().getSerializableExtra("discountSimples") != null) {
            discountSimples = (ArrayList<DiscountSimple>) getIntent().getSerializableExtra("discountSimples");
        } else {
            discountSimples = null;
        }

        // The coupon and red packet counts are only read when a coupon list came with the intent.
        // Otherwise they keep their default of 0.
        if (getIntent().getSerializableExtra("discountSimples") != null) {
            briberyMoneyCount = getIntent().getIntExtra("briberyMoneyCount", 0);
        }

        if (getIntent().getSerializableExtra("discountSimples") != null) {
            couponCount = getIntent().getIntExtra("couponCount", 0);
        }


        mListView = (MyListView) findViewById(R.id.list);
        mCommitBtn = (Button) findViewById(R.id.sureBtn);
        emptyView = findViewById(R.id.empty);
        getCarTypeRdb = (RadioGroup) findViewById(R.id.getCarType);
        // These check() calls run before any RadioGroup listener is attached at the end of setup,
        // so they change no fields and start no price request.
        getCarTypeRdb.check(R.id.anjiget);
        sendCarTypeRdb = (RadioGroup) findViewById(R.id.sendCarType);
        sendCarTypeRdb.check(R.id.anjisend);
        carTypeRdb = (RadioGroup) findViewById(R.id.carType);
        carTypeRdb.check(R.id.newCar);
        canOpenCheckBox = (CheckBox) findViewById(R.id.canDrive);
        needInsuranceCheckBox = (CheckBox) findViewById(R.id.needInsurance);
        sendAddresTv = (TextView) findViewById(R.id.sendAddres);
        receiveAddresTv = (TextView) findViewById(R.id.receiveAddres);
        finalPriceTv = (TextView) findViewById(R.id.finalPrice_tv);
        originalPrice_tv = (TextView) findViewById(R.id.originalPrice_tv);
        // Strikes through the pre-discount price to set it apart from the final price.
        originalPrice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        hasRead = (CheckBox) findViewById(R.id.hasRead);
        car_count_type = (TextView) findViewById(R.id.car_count_type);
        load_has_discount = (TextView) findViewById(R.id.load_has_discount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        preferential_tv = (TextView) findViewById(R.id.preferential_tv);
        preferential_lable = (TextView) findViewById(R.id.preferential_lable);
        llPreferentialLable = (LinearLayout) findViewById(R.id.llPreferentialLable);
        anjiget = (RadioButton) findViewById(R.id.anjiget);
        // The four pickup and delivery radios share mOnClickListener, so each tap saves the
        // previous types and starts a new inquiry.
        anjiget.setOnClickListener(mOnClickListener);

        selfSend = (RadioButton) findViewById(R.id.selfSend);
        selfSend.setOnClickListener(mOnClickListener);

        anjisend = (RadioButton) findViewById(R.id.anjisend);
        anjisend.setOnClickListener(mOnClickListener);

        selfget = (RadioButton) findViewById(R.id.selfget);
        selfget.setOnClickListener(mOnClickListener);
        integral_ll = (LinearLayout) findViewById(R.id.integral_ll);
        integral_checkbox = (CheckBox) findViewById(R.id.integral_checkbox);
        integral_tv = (TextView) findViewById(R.id.integral_tv);

        adapter = new HasChooseCarDetailAdapter(this);
        mListView.setEmptyView(emptyView);
        adapter.setWayBills(myWayBills);
        mListView.setAdapter(adapter);
        mCommitBtn.setText(getResources().getString(R.string.submit_order));

        if (order != null) {
            // Shows the most specific area that is not empty: district first, then city, then
            // province. Each level is passed to duplicateRemoval in its own slot, with empty
            // strings in the other two.
            if (order.getSenderDTO() != null) {
                if (!TextUtils.isEmpty(order.getSenderDTO().getDistName())) {
                    sendAddresTv.setText(TextUtil.duplicateRemoval("", "", order
                            .getSenderDTO().getDistName()));
                } else if (!TextUtils.isEmpty(order.getSenderDTO()
                        .getCityName())) {
                    sendAddresTv.setText(TextUtil.duplicateRemoval("", order
                            .getSenderDTO().getCityName(), ""));
                } else if (!TextUtils.isEmpty(order.getSenderDTO()
                        .getProvName())) {
                    sendAddresTv.setText(TextUtil.duplicateRemoval(order
                            .getSenderDTO().getProvName(), "", ""));
                }
            }
            if (order.getReceiverDTO() != null) {
                if (!TextUtils.isEmpty(order.getReceiverDTO().getDistName())) {
                    receiveAddresTv.setText(TextUtil.duplicateRemoval("", "",
                            order.getReceiverDTO().getDistName()));
                } else if (!TextUtils.isEmpty(order.getReceiverDTO()
                        .getCityName())) {
                    receiveAddresTv.setText(TextUtil.duplicateRemoval("", order
                            .getReceiverDTO().getCityName(), ""));
                } else if (!TextUtils.isEmpty(order.getReceiverDTO()
                        .getProvName())) {
                    receiveAddresTv.setText(TextUtil.duplicateRemoval(order
                            .getReceiverDTO().getProvName(), "", ""));
                }
            }
        }

        // The format takes the summed car count, the number of way bills and a fee amount. The fee
        // is 0 here, and the changePrice at the end of setup fills it in.
        car_count_type.setText(String.format(
                getString(R.string.car_num_type),
                getChoosedCount(), order.getWayBillList().size(), 0));
        // Temporary text, which setBeforeDiscountPrice overwrites during the final changePrice.
        originalPrice_tv.setText("¥" + mSendCarPrice.getBeforeDiscountPrice() + "元");
        // The null check comes first, so a visitor who is not logged in keeps all four pickup and
        // delivery radios enabled.
        if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null && PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getCompanyId() != 0) {
            //企业用户不能编辑
            anjiget.setEnabled(false);
            selfSend.setEnabled(false);
            anjisend.setEnabled(false);
            selfget.setEnabled(false);
        } else {
            anjiget.setEnabled(true);
            selfSend.setEnabled(true);
            anjisend.setEnabled(true);
            selfget.setEnabled(true);
        }
        mCommitBtn.setOnClickListener(this);
        carTypeRdb.setOnCheckedChangeListener(this);
        canOpenCheckBox.setOnCheckedChangeListener(this);
        needInsuranceCheckBox.setOnCheckedChangeListener(this);
        integral_ll.setOnClickListener(this);
        // The click has already toggled the box when this runs, so is is true when points were
        // just turned off. That re-enables the coupon row, since points and a coupon are never
        // combined. llDiscount is assigned further down this method, before any click can arrive.
        integral_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean is = !integral_checkbox.isChecked();
                llDiscount.setEnabled(is);
                tvDiscount.setEnabled(is);
                changePrice();
            }
        });

        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llDiscount.setOnClickListener(this);
        // Coupon counts are only shown when a coupon list exists.
        if (discountSimples != null) {
            tvDiscount.setText("可用优惠券" + couponCount + "张，红包" + briberyMoneyCount + "个");
        }

        //显示积分抵用
        if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null) {
            load_has_discount.setVisibility(View.GONE);
            llPreferentialLable.setVisibility(View.VISIBLE);
            integral_ll.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.VISIBLE);
        } else {
            load_has_discount.setVisibility(View.VISIBLE);
            llPreferentialLable.setVisibility(View.GONE);
            integral_ll.setVisibility(View.GONE);
            llDiscount.setVisibility(View.GONE);
        }
        //企业隐藏抵用券
        try {
            // With no logged-in identity this chain throws, and the catch leaves the visibility
            // set just above unchanged.
            if (PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getCompanyId() != 0) {
                llDiscount.setVisibility(View.GONE);
                integral_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initial enable state for the points row, based on the raw points amount. showPrice later
        // repeats this check with points reduced for legs the customer handles.
        if (mSendCarPrice.getIntegralAmount() <= 0) {
            integral_ll.setEnabled(false);
            integral_checkbox.setEnabled(false);
        } else {
            integral_ll.setEnabled(true);
            integral_checkbox.setEnabled(true);
        }
        // First full price computation, from the values passed in through the intent.
        changePrice();

    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Copies the on-screen options into the order. It runs before each inquiry and again before
     * the order is forwarded on submit. discountSimpleTemp reflects the last caculateDiscountPrice
     * run.
     */
    private void addOrderInfo() {
        if (order == null) return;
        order.setNeedInsurance(needInsurance);
        order.setNormalDriving(canOpenCheckBox.isChecked() ? 1 : 0);
        order.setReceiveType(receiveType);
        order.setSendType(sendType);
        order.setVehicleNeworold(vehicleNeworold);
        // Points take precedence over a coupon. When points are used, -9999 goes in place of a
        // coupon detail id. Otherwise the coupon found by the last recalculation is sent. With
        // neither, no id is sent.
        if (integral_checkbox.isChecked()) {
            order.setLuckDetailId(String.valueOf(-9999));
        } else
        if (discountSimpleTemp != null) {
            order.setLuckDetailId(discountSimpleTemp.getDetailId() + "");
        } else {
            order.setLuckDetailId(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that follow each other too quickly are ignored, which stops double submits and
        // double-opened pages.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = null;
            switch (v.getId()) {
                case R.id.refund_regulation_tv:
                    Intent intent = new Intent(mContext, TBSActivity.class);
                    intent.putExtra("title", "退款规则");
                    intent.putExtra("url", Params.REFUNDINFO);
                    startActivity(intent);
                    break;
                case R.id.sureBtn:
                    // The agreement box is checked before login, so a visitor sees the agreement
                    // prompt first.
                    if (!hasRead.isChecked()) {
                        StringHelper.AlertDialog(mContext,
                                getString(R.string.xieyi_error), null);
                        break;
                    }
                    // With no identity, the login screen opens with request code 9999.
                    // onActivityResult then closes this screen for that code whatever the result.
                    if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                        Intent toLogin = new Intent(mContext, LoginActivity.class);
                        toLogin.putExtra("requestcode", 9999);
                        startActivityForResult(toLogin, 9999);
                        break;
                    }
                    i = new Intent(this, SendAndReceiveInfoActivity.class);
                    // Runs before putExtra so that the forwarded order carries the current
                    // insurance, drivable, type, car age and coupon or points choices.
                    addOrderInfo();
                    i.putExtra("createOrderObject", order);
                    i.putExtra("sendChoosedPro", mSendCityInfoPro);
                    i.putExtra("sendChoosedCity", mSendCityInfoCity);
                    i.putExtra("sendChoosedReg", mSendCityRegion);
                    i.putExtra("receiveChoosedPro", mReceiveCityInfoPro);
                    i.putExtra("receiveChoosedCity", mReceiveCityInfoCity);
                    i.putExtra("receiveChoosedReg", mReceiveCityRegion);
                    startActivity(i);
                    break;
                case R.id.llDiscount://优惠券列表
                    Intent intentD = new Intent(mContext, CouponSelectActivity.class);
                    // The selection result comes back through the static discountSimples list, and
                    // onActivityResult recomputes the price.
                    startActivityForResult(intentD, RC_SELECT_DISCOUNT);
                    break;
                case R.id.integral_ll://积分抵用
                    // setChecked does not fire the checkbox's OnClickListener, so the coupon row
                    // enabling and the price update are repeated here.
                    integral_checkbox.setChecked(!integral_checkbox.isChecked());
                    boolean is = !integral_checkbox.isChecked();
                    llDiscount.setEnabled(is);
                    tvDiscount.setEnabled(is);
                    changePrice();
                    break;
                case R.id.transport_description_tv:
                    Intent to = new Intent(mContext, TBSActivity.class);
                    to.putExtra("title", "车辆运输说明");
                    to.putExtra("url", Params.CAR_TRANSINFO);
                    startActivity(to);
                    break;
                case R.id.service_agreement_tv:
                    Intent toSSIn = new Intent(mContext, TBSActivity.class);
                    toSSIn.putExtra("title", "车辆运输服务协议");
                    toSSIn.putExtra("url", Params.CAR_SERVICEINFO);
                    startActivity(toSSIn);
                    break;
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the insurance box changes a field here. The drivable box's state is read directly
        // by addOrderInfo, and both boxes end in a price refresh.
        switch (buttonView.getId()) {
            case R.id.needInsurance:
                if (isChecked) {
                    needInsurance = 1;// 需要保险
                } else {
                    needInsurance = 0;// 不需要保险
                }
                KLog.i(TAG, "需要保险" + isChecked);
                break;
        }
        changePrice();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.anjiget:
                sendType = 500020002; //安吉上门
                KLog.i(TAG, "发车方式-----安吉上门取车");
                break;
            case R.id.selfSend:
                sendType = 500020001; //自己送车
                KLog.i(TAG, "发车方式-----自己送车");
                break;

            case R.id.anjisend:
                receiveType = 500030002; //安吉送到
                KLog.i(TAG, "取车方式-----安吉送车到户");
                break;

            case R.id.selfget:
                receiveType = 500030001; //自己取车
                KLog.i(TAG, "取车方式-----自己取车");
                break;

            case R.id.secondHandCar:
                vehicleNeworold = 2;
                break;
            case R.id.newCar:
                vehicleNeworold = 1;
                break;
        }
        changePrice();
    }

    /**
     * The coupon found checked by the last caculateDiscountPrice, or null if none was.
     * addOrderInfo sends its detail id, and inquiry re-checks the same coupon in a newly received
     * list.
     */
    DiscountSimple discountSimpleTemp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login request code closes this screen whatever the result code.
        if (requestCode == 9999) {//登录
            finish();
        } else
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_SELECT_DISCOUNT:
                    // No extras are read from data. The coupon choice is found by scanning the
                    // static list for a checked entry.
                    changePrice();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Sends the current send and receive types, both regions and the way bills to the price
     * service. On success it replaces the price breakdown and coupon list; on error it restores
     * the previous types. An access token is added only when a user is logged in; otherwise the
     * request carries only the client grant type and device id.
     */
    private void inquiry() {
        if (order == null) {
            return;
        }
        // Copies the tapped type into the order, because the request body reads the types from the
        // order, not from the fields.
        addOrderInfo();
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("grant_type", "client_credentials");
        queryParam.put("deviceId", PhoneHelper.GetClientMac(mContext));
        try {
            if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null) {
                queryParam.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("receiveType", order.getReceiveType());
            jsonObject.put("sendType", order.getSendType());
            jsonObject.put("provCode", order.getSenderDTO().getProvCode());
            jsonObject.put("provName", order.getSenderDTO().getProvName());
            jsonObject.put("cityCode", order.getSenderDTO().getCityCode());
            jsonObject.put("cityName", order.getSenderDTO().getCityName());
            jsonObject.put("regionCode", order.getSenderDTO().getDistCode());
            jsonObject.put("regionName", order.getSenderDTO().getDistName());
            jsonObject.put("toProvCode", order.getReceiverDTO().getProvCode());
            jsonObject.put("toProvName", order.getReceiverDTO().getProvName());
            jsonObject.put("toCityCode", order.getReceiverDTO().getCityCode());
            jsonObject.put("toCityName", order.getReceiverDTO().getCityName());
            jsonObject.put("toRegionCode", order.getReceiverDTO().getDistCode());
            jsonObject.put("toRegionName", order.getReceiverDTO().getDistName());
            // The way bills are serialized with Gson and embedded as a JSON string value, not as a
            // nested array.
            jsonObject.put("wayBillStr", new Gson().toJson(order.getWayBillList()));
            jsonObject.put("createUser", order.getCreateUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // The request runs on the io scheduler, and results are delivered on the Android main
        // thread so the callbacks can update views directly.
        HttpManager.getApiStoresSingleton()
                .calculatePrice(queryParam, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<SendCarPrice>>(mContext, "", getString(R.string.calculatePrice)) {

                    @Override
                    public void onSuccess(MyResult<SendCarPrice> sendCarPriceMyResult) {
                        // Both the price breakdown and the coupon list are replaced with objects
                        // from the response. Any earlier coupon selection is lost unless it is
                        // re-checked below.
                        mSendCarPrice = sendCarPriceMyResult.getData();
                        discountSimples = mSendCarPrice.getLuckQueryDTOList();
                        briberyMoneyCount = sendCarPriceMyResult.getData().getBriberyMoneyCount();
                        couponCount = sendCarPriceMyResult.getData().getCouponCount();
                        if (discountSimples != null) {
                            tvDiscount.setText("可用优惠券" + couponCount + "张，红包" + briberyMoneyCount + "个");
                            //恢复之前选中的抵用券
                            try {
                                if (discountSimpleTemp != null) {
                                    for (DiscountSimple d : discountSimples) {
                                        // Detail ids are compared through intValue(), because ==
                                        // on boxed Integers compares references. Only the first
                                        // matching entry is checked, and an exception such as a
                                        // null id is caught and logged.
                                        if (d.getDetailId().intValue() == discountSimpleTemp.getDetailId().intValue()) {
                                            d.setChecked(true);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Recomputes the shown prices from the new breakdown and the restored
                        // coupon selection.
                        changePrice();
                    }

                    @Override
                    public void onError(MyResult<SendCarPrice> sendCarPriceMyResult) {
                        // Puts the previous types back into the fields and the order. The radios
                        // are re-checked by reset, which is called from onFinish and from the
                        // Throwable path.
                        restore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        restore();
                        reset();
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                        // After success the order holds the new types, so reset leaves the radios
                        // matching the tapped choice.
                        reset();
                    }
                });//end subscribe 和Subscriber;
    }

    /**
     * Reverts to the types saved in mOnClickListener before the failed request, in both the fields
     * and the order. Views are not touched here.
     */
    private void restore() {
        sendType = lastSendType;
        receiveType = lastReceiveType;
        order.setReceiveType(receiveType);
        order.setSendType(sendType);
    }

    /**
     * Checks the radio that matches each type stored in the order. An unknown code leaves its
     * group unchanged. These check() calls fire no inquiry, because the radios react only to
     * clicks.
     */
    private void reset() {
        switch (order.getSendType()) {
            case 500020001: //自己送车
                getCarTypeRdb.check(R.id.selfSend);
                break;
            case 500020002: //安吉上门
                getCarTypeRdb.check(R.id.anjiget);
                break;
        }
        switch (order.getReceiveType()) {
            case 500030001: //自己取车
                sendCarTypeRdb.check(R.id.selfget);
                break;
            case 500030002: //安吉送到
                sendCarTypeRdb.check(R.id.anjisend);
                break;
        }
    }

    /**
     * The struck-through original price is updated first, then the final price and discount
     * labels.
     */
    private void changePrice() {
        setBeforeDiscountPrice();
        caculateDiscountPrice();
    }

    /**
     * 计算优惠和抵用
     */
    private void caculateDiscountPrice() {
        if (mSendCarPrice == null) return;
        int discountPrice = 0;//优惠、抵用总额
        int finalPrice = 0;//最终价格
        int getCarPrice = 0;//取车
        //计算积分和积分现金
        int availableIntegral = mSendCarPrice.getIntegralAmount();
        int availableIntegralMoney = mSendCarPrice.getIntegralPrice();
        int integral = availableIntegral - (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityIntegralAmount()) - (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityIntegralAmount());
        int integralPrice = availableIntegralMoney - (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityIntegralPrice()) - (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityIntegralPrice());
        discountSimpleTemp = null;
        // There is no break in this loop, so if several entries are checked, the last one wins.
        if (!CollectionUtil.isEmpty(discountSimples)) {
            for (DiscountSimple simple : discountSimples) {
                if (simple.isChecked()) {
                    discountSimpleTemp = simple;
                }
            }
        }
        //如果进行积分抵用
        if (integral_checkbox.isChecked()) {
            // Example: total 1000, points worth 50, from-city 200, to-city 100, rate 0.9, customer
            // self delivery, service doorstep delivery. The final price is 1000 - 50 - 180 = 770
            // and getCarPrice is 90. The (int) casts truncate, so 199 × 0.9 = 179.1 becomes 179.
            finalPrice = mSendCarPrice.getTotalPrice() - integralPrice;
            discountPrice = integralPrice;
            //取车开始减掉
            int sendPriceTemp = (int) (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate());
            int receiePriceTemp = (int) (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityPrice() * mSendCarPrice.getDiscountRate());
            finalPrice = finalPrice - sendPriceTemp - receiePriceTemp;
            int sendPriceTemp2 = (int) (sendType == 500020002 ? mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate() : 0);
            int receiePriceTemp2 = (int) (receiveType == 500030002 ? mSendCarPrice.getToCityPrice() * mSendCarPrice.getDiscountRate() : 0);
            getCarPrice = sendPriceTemp2 + receiePriceTemp2;
            //如果进行抵用券抵用折扣
        } else if (discountSimpleTemp != null && discountSimpleTemp.getCalSymbol() == 2) {
            //取车开始减掉
            int sendPriceTemp = (int) (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityPrice());
            int receiePriceTemp = (int) (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityPrice());
            //出入库 后计算
            int beforeDisCount = mSendCarPrice.getBeforeDiscountPrice() - sendPriceTemp - receiePriceTemp;
            // Insurance is never discounted. With 1000, insurance 100 and calAmount 0.8, the final
            // price is 900 × 0.8 + 100 = 820, and the discount is 1000 - 820 = 180.
            finalPrice = (int) ((beforeDisCount - mSendCarPrice.getTotalInsurancePrice()) * discountSimpleTemp.getCalAmount() + (double) mSendCarPrice.getTotalInsurancePrice());
            discountPrice = (int) (beforeDisCount - finalPrice);
            int sendPriceTemp2 = (int) (sendType == 500020002 ? mSendCarPrice.getFromCityPrice() * discountSimpleTemp.getCalAmount() : 0);
            int receiePriceTemp2 = (int) (receiveType == 500030002 ? mSendCarPrice.getToCityPrice() * discountSimpleTemp.getCalAmount() : 0);
            getCarPrice = sendPriceTemp2 + receiePriceTemp2;
        } else {
            //不使用积分和折扣券
            finalPrice = mSendCarPrice.getTotalPrice();
            // A fixed coupon reduces only the non-insurance part, with a floor of 0. With total
            // 1000, insurance 100 and amount 200, the final price is 900 - 200 + 100 = 800. The
            // discount label shows the full coupon amount even when the floor applies.
            if (discountSimpleTemp != null && discountSimpleTemp.getCalSymbol() == 1) {
                //总金额
                finalPrice = mSendCarPrice.getTotalPrice();
                //除保险意外金额
                finalPrice -= mSendCarPrice.getTotalInsurancePrice();
                //算上抵用金额
                finalPrice -= discountSimpleTemp.getCalAmount().intValue();
                //如果最低支付为0
                if (finalPrice <= 0) finalPrice = 0;
                //加上保险
                finalPrice += mSendCarPrice.getTotalInsurancePrice();
                //抵用总额
                discountPrice = discountSimpleTemp.getCalAmount().intValue();
            }

            //取车开始减掉
            int sendPriceTemp = (int) (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate());
            int receiePriceTemp = (int) (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityPrice() * mSendCarPrice.getDiscountRate());
            // Removes the legs the customer handles, at discountRate. The result can fall below
            // zero here, and showPrice clamps it to 0.
            finalPrice = finalPrice - sendPriceTemp - receiePriceTemp;
            int sendPriceTemp2 = (int) (sendType == 500020002 ? mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate() : 0);
            int receiePriceTemp2 = (int) (receiveType == 500030002 ? mSendCarPrice.getToCityPrice() * mSendCarPrice.getDiscountRate() : 0);
            getCarPrice = sendPriceTemp2 + receiePriceTemp2;
        }
        showPrice(discountPrice, finalPrice, getCarPrice, integral, integralPrice);
    }

    /**
     * Writes the discount label, the clamped final price, the car count line with the door-service
     * fee, and the points line with its number and cash value in red. The two integral parameters
     * receive the values already reduced for legs the customer handles.
     */
    private void showPrice(int discountPrice, int finalPrice, int getCarPrice, int availableIntegral, int availableIntegralMoney) {
        preferential_tv.setText(discountPrice + "元");
        finalPrice = finalPrice < 0 ? 0 : finalPrice;
        finalPriceTv.setText("¥" + finalPrice + "元");
        car_count_type.setText(String.format(
                getString(R.string.car_num_type),
                getChoosedCount(), order.getWayBillList().size(), getCarPrice
        ));
        String integral_tvStr = "本次可用积分" + String.valueOf(availableIntegral) + "分，可抵" + String.valueOf(availableIntegralMoney) + "元";
        SpannableStringBuilder stylesTV = new SpannableStringBuilder(integral_tvStr);
        // The first "分" is the last character of the label before the points number. The span
        // starts one past it and covers exactly the number's characters, so 250 gives a
        // three-character span.
        stylesTV.setSpan(new ForegroundColorSpan(Color.RED), integral_tvStr.indexOf("分") + 1, integral_tvStr.indexOf("分") + String.valueOf(availableIntegral).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the cash amount, which lies between "抵" and the closing "元". This relies on "元"
        // not appearing earlier in the string.
        stylesTV.setSpan(new ForegroundColorSpan(Color.RED), integral_tvStr.indexOf("抵") + 1, integral_tvStr.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        integral_tv.setText(stylesTV);
        // The points row can only be used while the adjusted points amount is positive. This can
        // change after every type switch.
        if (availableIntegral <= 0) {
            integral_ll.setEnabled(false);
            integral_checkbox.setEnabled(false);
        } else {
            integral_ll.setEnabled(true);
            integral_checkbox.setEnabled(true);
        }

    }

    private void setFinalPrice() {
        price = mSendCarPrice.getTotalPrice();
        if (sendType == 500020002) {
            car_count_type.setText(String.format(
                    getString(R.string.car_num_type),
                    getChoosedCount(), order.getWayBillList().size(), (int) (mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate())
            ));
        } else {
            price -= (int) (mSendCarPrice.getFromCityPrice() * mSendCarPrice.getDiscountRate());
            car_count_type.setText(String.format(
                    getString(R.string.car_num_type),
                    getChoosedCount(), order.getWayBillList().size(), 0
            ));
        }
        finalPriceTv.setText("¥" + price + "元");
    }

    /**
     * Shows the pre-discount price minus the undiscounted price of each leg the customer handles.
     * For example, 1200 with a 200 from-city leg self-delivered shows 1000, which is the same base
     * the rate coupon branch uses.
     */
    private void setBeforeDiscountPrice() {
        if (mSendCarPrice == null) return;

        //取车开始减掉
        int sendPriceTemp = (int) (sendType == 500020002 ? 0 : mSendCarPrice.getFromCityPrice());
        int receiePriceTemp = (int) (receiveType == 500030002 ? 0 : mSendCarPrice.getToCityPrice());
        int disCount = mSendCarPrice.getBeforeDiscountPrice() - sendPriceTemp - receiePriceTemp;
        originalPrice_tv.setText("¥" + disCount + "元");
    }

    /**
     * Counts cars, not way bills, by summing each way bill's carNum. Bills of 2 and 3 cars give 5,
     * while size() gives 2. The sum is 0 when CollectionUtil reports the list empty.
     */
    private int getChoosedCount() {
        int countTemp = 0;
        if (!CollectionUtil.isEmpty(order.getWayBillList())) {
            for (int i = 0; i < order.getWayBillList().size(); i++) {
                countTemp += ((WayBill) order.getWayBillList().get(i)).getCarNum();
            }
        }
        return countTemp;
    }
}
