/*
 * Collects the sender and receiver details for an order handed in through the launching intent,
 * then submits that order to the server. initViewParams reads the order and the chosen region
 * objects from the intent extras, fills the summary views and wires the listeners. onClick opens a
 * store, address or contact picker under a request code, and onActivityResult writes the returned
 * extras back into the order's sender or receiver object and into the matching views. The order
 * object is the shared state that every step reads and changes. createOrder builds a request body
 * from it once both parties pass verification, and a success dialog then closes this screen and
 * clears the shared activity stack.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.fragment.MyDialogFragment;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilp.models.ObtainOrder;
import com.ixlelor.anjiilp.models.Order;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.models.retrofitModel.CreateOrderBody;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendAndReceiveInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes given to startActivityForResult and also passed as the requestcode extra.
     * onActivityResult switches on them to decide which party the result updates, and whether a
     * store id is stored as well as the detail address.
     */
    private static final int SENDADDRESS = 1;
    private static final int RECEIVEADDRESS = 2;
    private static final int SENDCONTACT = 3;
    private static final int RECEIVECONTACT = 4;
    private static final int SENDSTORE = 5;
    private static final int RECEIVESTORE = 6;

    LinearLayout send_address_rl;
    LinearLayout sender_contact_rl;
    LinearLayout receive_address_rl;
    LinearLayout receive_contact_rl;
    /**
     * When checked, this box copies the sender's contact into the receiver and disables the
     * receiver contact row. The unchecking branch tests that disabled state to tell whether a copy
     * was made.
     */
    CheckBox cb_sendEqualsReceive;

    private Button mSureBtn;
    private TextView send_contact_tv;
    private TextView tv_send_mobile;
    private TextView tv_receive_mobile;
    private TextView send_address_tv;
    private TextView tv_sender_detailAddress;
    private TextView tv_receiver_detailAddress;
    private TextView type_numTv;
    private TextView send_to_receiveTv;
    private TextView receive_contact_tv;
    private TextView receive_address_tv;
    /**
     * The order being assembled. It is loaded from the createOrderObject extra and changed in
     * place by picker results, by the checkbox and by createOrder.
     */
    private Order mOrder;
    /**
     * Region choices for each side, taken from the intent. This screen forwards them unchanged to
     * the address and store pickers and reads them nowhere else.
     */
    private Regions mSendCityInfoPro, mReceiveCityInfoPro;
    private Regions mSendCityInfoCity, mReceiveCityInfoCity;
    private Regions mSendCityInfoDist, mReceiveCityInfoDist;
    /**
     * Replaced by the waybillsOb extra when that extra is present. The vehicle count on screen is
     * computed from the order's own waybill list, not from this list.
     */
    private List<MyWayBill> myWayBills = new ArrayList<>();
    private int requestcode = 0;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendandreceiveinfo);
        initViewParams();
        // Puts this screen on the shared activity stack, which showSuccess later pops in full
        // after an order is placed.
        ActivityStackUtil.getActivityManager().pushActivity2Stack(this);
    }

    /**
     * Builds a prompt with confirm and cancel labels whose two listeners are both empty, so its
     * buttons add no action of their own. It is shown only while the inherited isNormal flag is
     * true.
     */
    private void showDialog() {
        MyDialogFragment fragment = new MyDialogFragment("请您录入或选择准确的地址信息\n", "", "确定", "取消",
                new MyDialogFragment.OnDialogListener() {
                    @Override
                    public void onDialogListener() {
                    }
                }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {

            }
        }, null, false, true);
        fragment.setHidenClose(true);
        if (isNormal) {
            fragment.show(getSupportFragmentManager(), "");
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initViewParams() {
        super.initViewParams();
        // Each extra is read only if the intent carries it. A missing one leaves the field at its
        // initial value: null for the order and regions, an empty list for the waybills.
        if (getIntent().hasExtra("waybillsOb")) {
            myWayBills = getIntent().getParcelableArrayListExtra("waybillsOb");
        }
        if (getIntent().hasExtra("createOrderObject")) {
            mOrder = getIntent().getParcelableExtra("createOrderObject");
        }
        if (getIntent().hasExtra("sendChoosedPro")) {
            mSendCityInfoPro = getIntent().getParcelableExtra("sendChoosedPro");
        }
        if (getIntent().hasExtra("sendChoosedCity")) {
            mSendCityInfoCity = getIntent().getParcelableExtra("sendChoosedCity");
        }
        if (getIntent().hasExtra("sendChoosedReg")) {
            mSendCityInfoDist = getIntent().getParcelableExtra("sendChoosedReg");
        }
        if (getIntent().hasExtra("receiveChoosedPro")) {
            mReceiveCityInfoPro = getIntent().getParcelableExtra("receiveChoosedPro");
        }
        if (getIntent().hasExtra("receiveChoosedCity")) {
            mReceiveCityInfoCity = getIntent().getParcelableExtra("receiveChoosedCity");
        }
        if (getIntent().hasExtra("receiveChoosedReg")) {
            mReceiveCityInfoDist = getIntent().getParcelableExtra("receiveChoosedReg");
        }

        //寄件地址
        send_address_rl = (LinearLayout) findViewById(R.id.send_address_rl);
        //寄件联系人
        sender_contact_rl = (LinearLayout) findViewById(R.id.send_contact_rl);
        //收件地址
        receive_address_rl = (LinearLayout) findViewById(R.id.receive_address_rl);
        //收件联系人
        receive_contact_rl = (LinearLayout) findViewById(R.id.receive_contact_rl);
        receive_contact_tv = (TextView) findViewById(R.id.receive_contact_tv);
        type_numTv = (TextView) findViewById(R.id.type_num);
        send_to_receiveTv = (TextView) findViewById(R.id.send_to_receive);

        send_contact_tv = (TextView) findViewById(R.id.send_contact_tv);
        tv_send_mobile = (TextView) findViewById(R.id.tv_send_mobile);
        tv_receive_mobile = (TextView) findViewById(R.id.tv_receive_mobile);
        send_address_tv = (TextView) findViewById(R.id.send_address_tv);
        receive_address_tv = (TextView) findViewById(R.id.receive_address_tv);
        tv_sender_detailAddress = (TextView) findViewById(R.id.tv_sender_detailAddress);
        tv_receiver_detailAddress = (TextView) findViewById(R.id.tv_receiver_detailAddress);

        // The order and both of its party objects must be non-null at this point, because they are
        // dereferenced here directly. duplicateRemoval receives the province, city and district
        // names of each side to build the displayed region text.
        send_address_tv.setText(TextUtil.duplicateRemoval(mOrder.getSenderDTO().getProvName()
                , mOrder.getSenderDTO().getCityName(), mOrder.getSenderDTO().getDistName()));
        receive_address_tv.setText(TextUtil.duplicateRemoval(mOrder.getReceiverDTO().getProvName()
                , mOrder.getReceiverDTO().getCityName(), mOrder.getReceiverDTO().getDistName()));
        // Fills the format with the summed car count and the number of waybills. For example, two
        // waybills carrying 3 and 1 cars give 4 and 2.
        type_numTv.setText(String.format(getString(R.string.car_num_type_nopark), getChoosedCount(), mOrder.getWayBillList().size()));

        // Each side is shortened to its most specific non-empty name: the district, else the city,
        // else the province, else it stays empty. For example, an empty district with a non-empty
        // city name yields that city name.
        String sendTemp = "";    // 寄件地和收件地的字符串缩写
        String receiveTemp = "";
        if (mOrder != null) {
            if (mOrder.getSenderDTO() != null) {
                if (!TextUtils.isEmpty(mOrder.getSenderDTO().getDistName())) {
                    sendTemp = mOrder.getSenderDTO().getDistName();
                } else if (!TextUtils.isEmpty(mOrder.getSenderDTO().getCityName())) {
                    sendTemp = mOrder.getSenderDTO().getCityName();
                } else if (!TextUtils.isEmpty(mOrder.getSenderDTO().getProvName())) {
                    sendTemp = mOrder.getSenderDTO().getProvName();
                }
            }
            if (mOrder.getReceiverDTO() != null) {
                if (!TextUtils.isEmpty(mOrder.getReceiverDTO().getDistName())) {
                    receiveTemp = mOrder.getReceiverDTO().getDistName();
                } else if (!TextUtils.isEmpty(mOrder.getReceiverDTO().getCityName())) {
                    receiveTemp = mOrder.getReceiverDTO().getCityName();
                } else if (!TextUtils.isEmpty(mOrder.getReceiverDTO().getProvName())) {
                    receiveTemp = mOrder.getReceiverDTO().getProvName();
                }
            }
        }
        // Shows the route summary with the sender's short name first and the receiver's short name
        // second.
        send_to_receiveTv.setText(String.format(getString(R.string.receive_to_send), sendTemp, receiveTemp));
        mSureBtn = (Button) findViewById(R.id.sureBtn);
        send_address_rl.setOnClickListener(this);
        sender_contact_rl.setOnClickListener(this);
        receive_address_rl.setOnClickListener(this);
        receive_contact_rl.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        cb_sendEqualsReceive = (CheckBox) findViewById(R.id.cb_sendEqualsReceive);
        // The copy happens only on checking. On unchecking, the receiver is cleared only if an
        // earlier copy disabled the receiver row.
        cb_sendEqualsReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // All sender fields are read before anything is written, so a failed check
                    // below leaves the receiver untouched. The name, mobile and ID number must all
                    // be non-empty; the ID type is copied without any check.
                    String senderName = mOrder.getSenderDTO().getSenderName();
                    String senderMobile = mOrder.getSenderDTO().getSenderMobile();
                    int senderIdType = mOrder.getSenderDTO().getIdType();
                    String senderIdNum = mOrder.getSenderDTO().getIdNum();
                    if (TextUtil.isEmpty(senderName) ||
                            TextUtil.isEmpty(senderMobile) ||
                            TextUtil.isEmpty(senderIdNum)) {
                        Toast.makeText(mContext, "请填写发车人信息", Toast.LENGTH_SHORT).show();
                        // isChecked is always true here, so this unchecks the box. That fires the
                        // listener again with false; the receiver row is still enabled, so the
                        // else branch leaves the receiver contact as it was.
                        cb_sendEqualsReceive.setChecked(isChecked ? false : true);
                        return;
                    }
                    // A disabled row means clicks on it no longer open the receiver contact
                    // picker, so the copied data cannot be edited separately. This flag also marks
                    // that the receiver's data came from the sender.
                    receive_contact_rl.setEnabled(false);
                    mOrder.getReceiverDTO().setReceiverName(senderName);
                    mOrder.getReceiverDTO().setReceiverMobile(senderMobile);
                    mOrder.getReceiverDTO().setIdType(senderIdType);
                    mOrder.getReceiverDTO().setIdNum(senderIdNum);
                    receive_contact_tv.setText("联系人 " + senderName);
                    tv_receive_mobile.setText("联系方式 " + senderMobile);
                } else {
                    // Only a row that a successful copy disabled gets reset here. Otherwise the
                    // method returns and the receiver's own contact stays as it is.
                    if (receive_contact_rl.isEnabled()) {
                        return;
                    }
                    receive_contact_rl.setEnabled(true);
                    // Clearing sets the ID type to 0. That is also the value onActivityResult
                    // stores when a contact result carries no IdType extra.
                    mOrder.getReceiverDTO().setReceiverName("");
                    mOrder.getReceiverDTO().setReceiverMobile("");
                    mOrder.getReceiverDTO().setIdType(0);
                    mOrder.getReceiverDTO().setIdNum("");
                    receive_contact_tv.setText("联系人 ");
                    tv_receive_mobile.setText("联系方式 ");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too soon after the previous one are ignored entirely, so
        // nothing opens and nothing is submitted for them.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent = null;
            int requestCode = 0;
            switch (v.getId()) {
                case R.id.sureBtn:  // 提交订单
                    // Without a current passport identity, the tap opens LoginActivity and nothing
                    // is submitted. createOrder runs only on a tap made while the user is signed
                    // in.
                    if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                        Intent i = new Intent(mContext, LoginActivity.class);
                        i.putExtra("requestcode", 1);
                        startActivity(i);
                    } else {
                        createOrder();
                    }
                    break;
                case R.id.send_address_rl:
                    // The order's send type code picks the picker. One code opens StoresActivity
                    // under SENDSTORE, the other opens DetailedAddressActivity under SENDADDRESS,
                    // and the chosen code serves as both the extra and the result key.
                    if (mOrder.getSendType() == 500020001) {
                        intent = new Intent(this, StoresActivity.class);
                        requestCode = SENDSTORE;
                    } else if (mOrder.getSendType() == 500020002) {
                        intent = new Intent(this, DetailedAddressActivity.class);
                        requestCode = SENDADDRESS;
                    }
                    // The picker is given the region choices, the displayed region text, the
                    // sender's province and city codes and the current detail address, so it can
                    // start from the values already entered.
                    intent.putExtra("requestcode", requestCode);
                    intent.putExtra("cityInfoProOb", mSendCityInfoPro);
                    intent.putExtra("cityInfoOb", mSendCityInfoCity);
                    intent.putExtra("cityInfoDistOb", mSendCityInfoDist);
                    intent.putExtra("pcd", send_address_tv.getText().toString());
                    intent.putExtra("provCode", mOrder.getSenderDTO().getProvCode());
                    intent.putExtra("cityCode", mOrder.getSenderDTO().getCityCode());
                    intent.putExtra("detailAddress", mOrder.getSenderDTO().getAddrDetail());
                    startActivityForResult(intent, requestCode);
                    break;
                case R.id.send_contact_rl:
                    // Passes the sender's current contact under the keys IdNum, IdType, Name and
                    // Mobile. The result must come back under Id, IdType, Name and MobileNum,
                    // because those are the keys onActivityResult reads.
                    intent = new Intent(this, DetailedContactActivity.class);
                    intent.putExtra("requestcode", SENDCONTACT);
                    intent.putExtra("IdNum", mOrder.getSenderDTO().getIdNum());
                    intent.putExtra("IdType", mOrder.getSenderDTO().getIdType());
                    intent.putExtra("Name", mOrder.getSenderDTO().getSenderName());
                    intent.putExtra("Mobile", mOrder.getSenderDTO().getSenderMobile());
                    startActivityForResult(intent, SENDCONTACT);
                    break;
                case R.id.receive_address_rl:
                    // Mirrors the sender branch for the receive type code: one code leads to the
                    // store picker under RECEIVESTORE, the other to the address picker under
                    // RECEIVEADDRESS.
                    if (mOrder.getReceiveType() == 500030001) {
                        intent = new Intent(this, StoresActivity.class);
                        requestCode = RECEIVESTORE;
                    } else if (mOrder.getReceiveType() == 500030002) {
                        intent = new Intent(this, DetailedAddressActivity.class);
                        requestCode = RECEIVEADDRESS;
                    }
                    intent.putExtra("cityInfoProOb", mReceiveCityInfoPro);
                    intent.putExtra("cityInfoOb", mReceiveCityInfoCity);
                    intent.putExtra("cityInfoDistOb", mReceiveCityInfoDist);
                    intent.putExtra("requestcode", requestCode);
                    intent.putExtra("pcd", receive_address_tv.getText().toString());
                    intent.putExtra("provCode", mOrder.getReceiverDTO().getProvCode());
                    intent.putExtra("cityCode", mOrder.getReceiverDTO().getCityCode());
                    intent.putExtra("detailAddress", mOrder.getReceiverDTO().getAddrDetail());
                    startActivityForResult(intent, requestCode);
                    break;
                case R.id.receive_contact_rl:
                    // This row is disabled while the same-as-sender box holds a copied contact, so
                    // this picker opens only when the receiver's contact is entered separately.
                    intent = new Intent(this, DetailedContactActivity.class);
                    intent.putExtra("requestcode", RECEIVECONTACT);
                    intent.putExtra("IdNum", mOrder.getReceiverDTO().getIdNum());
                    intent.putExtra("IdType", mOrder.getReceiverDTO().getIdType());
                    intent.putExtra("Name", mOrder.getReceiverDTO().getReceiverName());
                    intent.putExtra("Mobile", mOrder.getReceiverDTO().getReceiverMobile());
                    startActivityForResult(intent, RECEIVECONTACT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Requires a signed-in identity, which onClick checks before calling this. The member id
        // is stored on the order first and later copied into the body as a string.
        mOrder.setCreateUser(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId());
        // Both parties must pass verification(). If either fails, nothing is sent and this method
        // shows no message.
        if (mOrder.getSenderDTO().verification() && mOrder.getReceiverDTO().verification()) {
            // The button stays disabled while the request is in flight. It is enabled again in the
            // success, error and failure callbacks, so a second submission cannot start from this
            // button in the meantime.
            mSureBtn.setEnabled(false);
            CreateOrderBody body = new CreateOrderBody();
            body.setReceiveType(mOrder.getReceiveType());
            body.setSendType(mOrder.getSendType());
            body.setSender(mOrder.getSenderDTO());
            body.setReceiver(mOrder.getReceiverDTO());
            body.setWayBillList(mOrder.getWayBillList());
            body.setNormalDriving(mOrder.getNormalDriving());
            body.setVehicleNeworold(mOrder.getVehicleNeworold());
            body.setNeedInsurance(mOrder.getNeedInsurance());

            // The luck detail id is set only when the order has one; otherwise the body keeps its
            // own value.
            if (mOrder.getLuckDetailId() != null) {
                body.setLuckDetailId(mOrder.getLuckDetailId());
            }
            // The order type code depends on the user's company id: a positive id selects the
            // first code, while zero or a negative id selects the second.
            body.setOrderType(PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getCompanyId() > 0 ?
                    "500090005" : "500090002");
            body.setCreateUser(String.valueOf(mOrder.getCreateUser()));
            // The request is subscribed on the io scheduler and its callbacks are observed on the
            // main thread, which the view updates inside them need. The access token and the
            // client MAC are passed as separate arguments next to the body.
            HttpManager.getApiStoresSingleton()
                    .createOrder(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), PhoneHelper.GetClientMac(mContext), body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<ObtainOrder>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<ObtainOrder> obtainOrderMyResult) {
                            mSureBtn.setEnabled(true);
                            // Re-enables the button before showing the success dialog, whose
                            // confirm action closes this screen.
                            showSuccess(mContext);
                        }

                        @Override
                        public void onError(MyResult<ObtainOrder> obtainOrderMyResult) {
                            mSureBtn.setEnabled(true);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            mSureBtn.setEnabled(true);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result changes nothing. Only the presence of data is tested; resultCode plays no
        // part in whether the update is applied.
        if (data != null) {
            // Each value starts at null or 0 and is replaced only when its extra is present. A
            // missing extra therefore overwrites the matching order field with null or 0 in the
            // case selected below.
            String idNum = null;
            int idType = 0;
            String name = null;
            String mobilNum = null;
            String addrDetail = null;
            int storeId = 0;

            if (data.hasExtra("Id")) {
                idNum = data.getStringExtra("Id");
            }

            if (data.hasExtra("IdType")) {
                idType = data.getIntExtra("IdType", 500010001);
            }

            if (data.hasExtra("Name")) {
                name = data.getStringExtra("Name");
            }
            if (data.hasExtra("MobileNum")) {
                mobilNum = data.getStringExtra("MobileNum");
            }
            if (data.hasExtra("detailAddress")) {
                addrDetail = data.getStringExtra("detailAddress");
            }
            if (data.hasExtra("StoreId")) {
                storeId = data.getIntExtra("StoreId", 0);
            }
            // The request code decides the target. Address codes set only the detail address;
            // contact codes set the name, mobile, ID number and ID type; store codes set the
            // detail address and the store id.
            switch (requestCode) {
                case SENDADDRESS:
                    mOrder.getSenderDTO().setAddrDetail(addrDetail);
                    tv_sender_detailAddress.setText(addrDetail);
                    break;
                case RECEIVEADDRESS:
                    mOrder.getReceiverDTO().setAddrDetail(addrDetail);
                    tv_receiver_detailAddress.setText(addrDetail);
                    break;
                case SENDCONTACT:
                    // The label is the fixed prefix followed by the returned name, the same format
                    // the checkbox listener writes, so both sources display alike.
                    send_contact_tv.setText("联系人 " + name);
                    tv_send_mobile.setText("联系方式 " + mobilNum);

                    mOrder.getSenderDTO().setIdNum(idNum);
                    mOrder.getSenderDTO().setIdType(idType);
                    mOrder.getSenderDTO().setSenderName(name);
                    mOrder.getSenderDTO().setSenderMobile(mobilNum);
                    break;
                case RECEIVECONTACT:
                    receive_contact_tv.setText("联系人 " + name);
                    tv_receive_mobile.setText("联系方式 " + mobilNum);

                    mOrder.getReceiverDTO().setIdNum(idNum);
                    mOrder.getReceiverDTO().setIdType(idType);
                    mOrder.getReceiverDTO().setReceiverName(name);
                    mOrder.getReceiverDTO().setReceiverMobile(mobilNum);
                    break;
                case SENDSTORE:
                    mOrder.getSenderDTO().setAddrDetail(addrDetail);
                    tv_sender_detailAddress.setText(addrDetail);
                    mOrder.getSenderDTO().setEntityStoreId(storeId);
                    break;
                case RECEIVESTORE:
                    mOrder.getReceiverDTO().setAddrDetail(addrDetail);
                    tv_receiver_detailAddress.setText(addrDetail);
                    mOrder.getReceiverDTO().setEntityStoreId(storeId);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 获取选中车辆数目
     * @return 选中车辆数目
     */
    private int getChoosedCount() {
        // Sums getCarNum over every waybill, casting each element to WayBill. A list that
        // CollectionUtil reports as empty yields 0. For example, waybills with 2, 1 and 4 cars
        // return 7.
        int countTemp = 0;
        if (!CollectionUtil.isEmpty(mOrder.getWayBillList())) {
            for (int i = 0; i < mOrder.getWayBillList().size(); i++) {
                countTemp = countTemp + ((WayBill) mOrder.getWayBillList().get(i)).getCarNum();
            }
        }
        return countTemp;
    }

    private void showSuccess(Context context) {
        // The context must be this activity, because it is cast to SendAndReceiveInfoActivity both
        // to finish it and to reach its fragment manager. The first and third listeners each
        // finish the screen and pop every activity from the shared stack; the second, paired with
        // the empty second label, does nothing.
        MyDialogFragment myDialogFragment = new MyDialogFragment(context.getString(R.string.order_commit_success), context.getString(R.string.we_will_contact_with_you), context.getString(R.string.sure), "", new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {
                ((SendAndReceiveInfoActivity) context).finish();
                ActivityStackUtil.getActivityManager().popAllActivityFromStack();
            }
        }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {
            }
        }, new MyDialogFragment.OnDialogListener() {
            @Override
            public void onDialogListener() {

                ((SendAndReceiveInfoActivity) context).finish();
                ActivityStackUtil.getActivityManager().popAllActivityFromStack();
            }
        }, false, true);
        // Shown under a fixed tag, with the same activity cast used by the listeners.
        myDialogFragment.show(((SendAndReceiveInfoActivity) context).getSupportFragmentManager(), "order_commit_success");
    }

}
