/*
 * Lets the user request a freight refund for the waybill passed as "wayBillObject". The original
 * price is shown struck through next to the final price. The confirm button posts the refund
 * directly when orderPayType is 1; for any other pay type it sends the same inputs on to
 * RefundOffLineActivity. Both paths pass through validation first. After an online success, a
 * FINISH message to the handler closes the screen.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 运费退款
 */
@ContentView(R.layout.activity_refund)
public class RefundActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.account_price)
    private EditText account_price;
    @ViewInject(R.id.resfund_des_editview)
    private EditText resfund_des_editview;
    @ViewInject(R.id.waybillFinalPrice)
    private TextView waybillFinalPriceTv;
    @ViewInject(R.id.waybillOriginalPrice)
    private TextView waybillOriginalPriceTv;
    @ViewInject(R.id.sureBtn)
    private Button mSureBtn;

    private WayBill wayBill;

    /**
     * Pay type 1 takes the online refund path; a missing extra gives 0, which takes the offline
     * path.
     */
    private int orderPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        wayBill = getIntent().getParcelableExtra("wayBillObject");
        orderPayType = getIntent().getIntExtra("orderPayType",0);
        // setFlags replaces the paint's whole flag set with strike-through only.
        waybillOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        waybillOriginalPriceTv.setText(String.format(getString(R.string.money), wayBill.getWaybillOriginalPrice()));
        waybillFinalPriceTv.setText(String.format(getString(R.string.money), wayBill.getWaybillFinalPrice()));
        if(orderPayType == 1){
            mSureBtn.setText(getString(R.string.sure));
        }else{
            mSureBtn.setText(getString(R.string.next));
        }
        mSureBtn.setOnClickListener(this);
    }


    /**
     *运费线上退款
     */
    private void refund() {
        String price = null;
        String remark = null;
        // Either text may stay null here; validation then rejects it as empty.
        if(account_price.getText() != null){
            price = account_price.getText().toString();
        }
        if(resfund_des_editview.getText() != null){
            remark = resfund_des_editview.getText().toString();
        }

        if(validation(price,remark)){

            Map<String, Object> params = new HashMap<>();
            params.put("applyAmount", price);
            params.put("applyReason", remark);
            // The waybill id is sent as a string, like the amount and reason.
            params.put("waybillId", String.valueOf(wayBill.getWayBillId()));

            JSONObject result = new JSONObject(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
            HttpManager.getApiStoresSingleton().refund(
                    PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                    body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<Object> objectMyResult) {
                            Toast.makeText(mContext,"申请退款成功",Toast.LENGTH_SHORT).show();
                            // 999 equals FINISH, so the handler below closes the screen on the
                            // main thread.
                            mHandler.sendEmptyMessage(999);
                        }

                        @Override
                        public void onError(MyResult<Object> objectMyResult) {

                        }

                        @Override
                        public void onFail(Throwable e) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }


    /**
     * Passes only for a positive amount not above the final price, plus a non-empty reason. With
     * final price "100.00": input "150" gives canEdit false and the over-limit message; input "0"
     * shows the non-positive message and returns false at once; input "abc" throws
     * NumberFormatException, leaves canEdit false and also shows the over-limit message.
     */
    private boolean validation(String orderPrice, String reason){
        boolean ret = false;
        if(TextUtils.isEmpty(orderPrice)){
            Toast.makeText(mContext,"请输入退款金额",Toast.LENGTH_SHORT).show();
        }else{
            boolean canEdit = false;
            try {
                double realPrice = Double.parseDouble(wayBill.getWaybillFinalPrice());
                double refundPrice = Double.parseDouble(orderPrice);
                if(refundPrice <= 0){
                    Toast.makeText(mContext,getString(R.string.refund_price_promote2),Toast.LENGTH_SHORT).show();
                    return ret;
                }
                // An amount equal to the final price counts as allowed.
                if (refundPrice <= realPrice) {
                    canEdit = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(!canEdit){
                Toast.makeText(mContext,getString(R.string.refund_price_promote1),Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(reason)){
                Toast.makeText(mContext,"请输入退款说明",Toast.LENGTH_SHORT).show();
            }else{
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Message code the handler treats as a request to finish.
     */
    public static final int FINISH = 999;

    /**
     * Created during activity construction on the main thread, so its messages are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINISH:
                    finish();
                    break;
            }
        }

    };

    @Override
    public void onClick(View view) {
        if(ClickUtils.isFastDoubleClick())
            return;
        switch (view.getId()){
            case R.id.sureBtn:
                if(orderPayType == 1){//线上支付直接申请退款
                    refund();
                    return;
                }
                // The offline path uses the same validation, then passes the reason and, as
                // "object", an order holding this waybill (what the account tabs read) and closes
                // this screen.
                String price = null;
                String remark = null;
                if(account_price.getText() != null){
                    price = account_price.getText().toString();
                }
                if(resfund_des_editview.getText() != null){
                    remark = resfund_des_editview.getText().toString();
                }
                if(validation(price,remark)){
                    Intent i = new Intent(this, RefundOffLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("applyReason", remark);
                    bundle.putString("applyAmount",price);
                    bundle.putString("waybillId",String.valueOf(wayBill.getWayBillId()));
                    // The waybill is flagged for transport cancellation before it is wrapped in
                    // the order passed on.
                    wayBill.setCheckCancelTransport(true);
                    MyOrderDTO order = new MyOrderDTO();
                    order.setWayBillDTOList(Collections.singletonList(wayBill));
                    bundle.putParcelable("object", order);
                    i.putExtras(bundle);
                    startActivity(i);
                    // Closing here means going back from the offline screen skips this form.
                    finish();
                }
                break;
        }
    }


}
