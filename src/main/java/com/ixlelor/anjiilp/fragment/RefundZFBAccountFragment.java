/*
 * Collects ZFB account details for a refund and submits the refund application. The order DTO and
 * the apply reason and remark come from the fragment arguments, which initData reads. The confirm
 * button runs verify and then refund, which combines those values with the two typed fields into a
 * JSON body posted with the current access token. A successful reply shows a toast and, if the
 * host is a BaseActivity, finishes it with RESULT_OK.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefundZFBAccountFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    public static final int FINISH = 999;

    @ViewInject(R.id.zfb_account)
    private EditText zfb_account;

    @ViewInject(R.id.zfb_account_name)
    private EditText zfb_account_name;

    private MyOrderDTO mMyOrderDTO;
    private Bundle mBundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached parentView is detached from any earlier parent before it is returned again,
        // as a view may have only one parent.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null)
                v.removeAllViews();
        } else {
            parentView = inflater.inflate(R.layout.fragment_zfbaccount_layout, null);
        }
        // initData runs on each call, so the bundle and DTO are read again whenever the view is
        // recreated.
        initData();
        return parentView;
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getArguments();
        // getArguments must not be null here. The DTO stored under object later supplies the
        // waybill ids.
        mMyOrderDTO = mBundle.getParcelable("object");
        mLable = context.getString(R.string.please_wait);
    }

    @Override
    protected boolean verify() {
        // The account name is checked before the account number, and only the first empty field is
        // reported. For example, when both are empty only the name message appears. The method
        // returns true only when both are filled.
        boolean flag = false;
        if (TextUtils.isEmpty(zfb_account_name.getText().toString())) {
            Toast.makeText(context, "请填写支付宝账号名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(zfb_account.getText().toString())) {
            Toast.makeText(context, "请填写支付宝账号", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Mirrors the arguments into mBundle at the moment they are set.
        mBundle = args;
    }

    @Event(value = {R.id.sureBtn}, type = View.OnClickListener.class)
    private void dealWithEvent(View view) {
        // Drops taps that ClickUtils sees as a fast double click, so a quick second tap does not
        // submit again.
        if (ClickUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.sureBtn:
                if (verify())
                    refund();
                break;
            default:
                break;
        }
    }


    /**
     * 提交退款申请
     */
    private void refund() {
        // An absent or empty bundle stops the request, since the reason and remark come only from
        // it.
        if (mBundle == null || mBundle.isEmpty())
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("applyRemark", mBundle.getString("applyRemark"));
        params.put("applyReason", mBundle.getString("applyReason"));
        params.put("waybillIds", mMyOrderDTO.getCancelTransportWaybillIds());
        params.put("accountNumber", zfb_account.getText().toString());
        params.put("accountName",zfb_account_name.getText().toString());
        // This account type is sent as 2 with no depositBank key. The bank fragment sends 1
        // together with a bank name.
        params.put("refundBankType",String.valueOf(2));
        JSONObject result = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), result.toString());
        // The request is subscribed on io and observed on the main thread, so the callbacks can
        // touch the UI.
        HttpManager.getApiStoresSingleton().refund(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token(), requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<Object>>(context) {
                    @Override
                    public void onSuccess(MyResult<Object> objectMyResult) {
                        Toast.makeText(RefundZFBAccountFragment.this.context, "申请退款成功", Toast.LENGTH_SHORT).show();
                        if (RefundZFBAccountFragment.this.context instanceof BaseActivity) {
                            ((BaseActivity) RefundZFBAccountFragment.this.context).setResult(BaseActivity.RESULT_OK);
                            ((BaseActivity) RefundZFBAccountFragment.this.context).finish();
                        }
                    }
                    // The other callbacks are empty, so on failure the activity stays open with
                    // the typed values intact.
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(MyResult<Object> objectMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

}
