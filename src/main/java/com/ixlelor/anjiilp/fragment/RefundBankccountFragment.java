/*
 * Collects bank account details for a refund and submits the refund application. The order DTO and
 * the apply reason and remark arrive in the fragment arguments, which initData reads. The confirm
 * button runs verify and then refundXutil, which merges those values with the three typed fields
 * into a JSON body and posts it with the current access token. On success the host activity, if it
 * is a BaseActivity, is finished with RESULT_OK.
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

public class RefundBankccountFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    public static final int FINISH = 999;

    @ViewInject(R.id.bank_account)
    private EditText bank_account;

    @ViewInject(R.id.Account_real_bank)
    private EditText Account_real_bank;

    @ViewInject(R.id.make_Account_real_name)
    private EditText make_Account_real_name;

    private MyOrderDTO mMyOrderDTO;
    private Bundle mBundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in parentView. On a later call it is first detached from its
        // old parent, because an Android view can have only one parent at a time.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null)
                v.removeAllViews();
        } else {
            parentView = inflater.inflate(R.layout.fragment_bankaccount_layout, null);
        }
        // initData runs on every call, not only on first inflation, so the arguments and order DTO
        // are read again each time the view is created.
        initData();
        return parentView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Arguments must be set before the view is created, because getParcelable is called on the
        // bundle without a null check. The DTO stored under the key object later supplies the
        // waybill ids.
        mBundle = getArguments();
        mMyOrderDTO = mBundle.getParcelable("object");
        mLable = context.getString(R.string.please_wait);
    }

    @Override
    protected boolean verify() {
        // Checks the fields in a fixed order: real name, bank, then account number. It stops at
        // the first empty one and shows a toast, so an empty name and an empty account report only
        // the name. Returns true only when all three are non-empty.
        boolean flag = false;
        if (TextUtils.isEmpty(make_Account_real_name.getText().toString())) {
            Toast.makeText(context, "请填写开户真实姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Account_real_bank.getText().toString())) {
            Toast.makeText(context, "请填写开户银行", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(bank_account.getText().toString())) {
            Toast.makeText(context, "请填写银行账号", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // Keeps mBundle in step with the arguments at the moment they are set.
        super.setArguments(args);
        mBundle = args;
    }

    @Event(value = {R.id.sureBtn}, type = View.OnClickListener.class)
    private void dealWithEvent(View view) {
        // Drops presses that ClickUtils treats as a fast double click, so a quick second tap does
        // not submit again.
        if (ClickUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.sureBtn:
                if (verify())
                    refundXutil();
                break;
            default:
                break;
        }
    }


    /**
     * 提交退款申请
     */
    private void refundXutil() {
        // Without arguments nothing is sent, since the reason and remark come only from the
        // bundle.
        if (mBundle == null || mBundle.isEmpty())
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("applyRemark", mBundle.getString("applyRemark"));
        params.put("applyReason", mBundle.getString("applyReason"));
        params.put("waybillIds", mMyOrderDTO.getCancelTransportWaybillIds());
        params.put("accountNumber", bank_account.getText().toString());
        params.put("accountName",make_Account_real_name.getText().toString());
        params.put("depositBank",Account_real_bank.getText().toString());
        // This fragment sends type 1 and includes depositBank. The ZFB account fragment sends 2
        // without it.
        params.put("refundBankType",String.valueOf(1));
        JSONObject result = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), result.toString());
        // The call runs on the io scheduler and its callbacks on the main thread, so the success
        // handler can show a toast and finish the activity.
        HttpManager.getApiStoresSingleton().refund(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token(), requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<Object>>(context) {
                    @Override
                    public void onSuccess(MyResult<Object> objectMyResult) {
                        Toast.makeText(RefundBankccountFragment.this.context, "申请退款成功", Toast.LENGTH_SHORT).show();
                        if (RefundBankccountFragment.this.context instanceof BaseActivity) {
                            ((BaseActivity) RefundBankccountFragment.this.context).setResult(BaseActivity.RESULT_OK);
                            ((BaseActivity) RefundBankccountFragment.this.context).finish();
                        }
                    }
                    // onFinish, onError and onFail add nothing here, so the fragment stays open
                    // after a failed submission.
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
