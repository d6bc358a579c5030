/*
 * Pays an order through the UnionPay control and shows the outcome. onCreate shows the amount and
 * hands the order, as Gson JSON, to UPPayAssistEx.startPay, and the control answers through
 * onActivityResult. A success answer makes updatePay report the payment to the server, and only
 * the server's acceptance opens WXPayEntryActivity as the success page.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.UnionPay;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayAssistEx;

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
 * 银联/信用卡支付: hands the "unionPay" order to the UnionPay payment control and shows its answer.
 */
@ContentView(R.layout.activity_union_pay)
public class UnionPayActivity extends BaseActivity {

    @ViewInject(R.id.pay_amount)
    private TextView pay_amount;
    @ViewInject(R.id.pay_state)
    private TextView pay_state;

    /**
     * Set in onCreate from the intent extra, which must be present, and read again by updatePay.
     */
    private UnionPay unionPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getActivityManager().pushActivity2Stack(this);
        // The amount is in fen and is divided by 100.0, so 12345 shows as 支付金额:¥123.45元.
        unionPay = (UnionPay) getIntent().getSerializableExtra("unionPay");
        // amount 单位是分
        pay_amount.setText(String.format("支付金额:¥%.2f元", unionPay.amount / 100.0));
        pay_state.setText("支付中...");
        UPPayAssistEx.startPay(this, null, null, new Gson().toJson(unionPay), "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing changes and the state stays 支付中...; any result that carries data is
        // read as the payment answer, whatever its request code.
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            updatePay();
        } else {
            // Only success goes on to the server; cancel gets its own text, and any other answer,
            // null included, counts as a failure.
            String text = "cancel".equalsIgnoreCase(result) ? "您已取消支付" : "支付失败";
            pay_state.setText(text);
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the order number as paySeq, remark1 as payId, payStatus 1 and the customer id as
     * updateUser, all in one JSON body.
     */
    private void updatePay() {
        Map<String, Object> params = new HashMap<>();
        params.put("paySeq", unionPay.merOrderId);
        params.put("payId", unionPay.remark1);
        params.put("payStatus", 1);
        params.put("updateUser", unionPay.merCustomerId);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The request runs on an io thread and its callbacks on the main thread, so they may touch
        // pay_state; on error or failure the state text stays as it was.
        HttpManager.getApiStoresSingleton().updatePay("client_credentials", body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                    @Override
                    public void onSuccess(MyResult<Object> objectMyResult) {
                        pay_state.setText("支付成功");
                        Intent intent = new Intent(UnionPayActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("AlipaySuccess", "Success");
                        startActivity(intent);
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
