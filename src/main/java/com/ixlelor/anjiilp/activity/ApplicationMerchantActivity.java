/*
 * Lets the user enter a dealer activation code and submits it to the server as a JSON body using
 * the current access token. The submit button's click handler guards against fast double clicks
 * and then calls applyMerchan. That method validates the input and, on success, shows a toast and
 * closes the screen.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请经销商
 */
public class ApplicationMerchantActivity extends BaseActivity implements View.OnClickListener {
    EditText edt_vipcode;
    Button btn_submit;
    Activity activity = this;
    Hashtable<String, Integer> hashtable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_merchant);
        // Called after setContentView, because findViewById in initViewParams returns null until
        // the layout is set.
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        edt_vipcode = (EditText) findViewById(R.id.edt_vipcode);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
    }


    private void applyMerchan() {
        String vipcode = edt_vipcode.getText().toString().trim();
        // The code is trimmed first, so input made only of spaces counts as empty and shows an
        // alert instead of sending a request.
        if (TextUtils.isEmpty(vipcode)) {
            StringHelper.AlertDialog(this, "请填写经销商激活码", null);
        } else {
            int comId = -1;
            // Because the map holds only Strings, the JSON has string values, e.g.
            // {"companyId":"-1","code":"ABC"}, with companyId always -1 here.
            Map<String, String> params = new HashMap<String, String>();
            params.put("companyId", String.valueOf(comId));
            params.put("code", vipcode);
            JSONObject result = new JSONObject(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
            HttpManager
                    .getApiStoresSingleton()
                    .authorizedDealer(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                    .subscribeOn(Schedulers.io())//被观察者
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//观察者
                    .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<Object> objectMyResult) {
                            // Only a success response closes the screen; onError and onFail leave
                            // the user on the form with the code still entered.
                            Toast.makeText(mContext, "已申请", Toast.LENGTH_SHORT).show();
                            activity.finish();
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

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    applyMerchan();

                    break;
            }
        }
    }
}
