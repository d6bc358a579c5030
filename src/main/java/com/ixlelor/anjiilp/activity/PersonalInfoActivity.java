/*
 * Shows the logged-in user's profile in editable fields and sends changes to the server.
 * initViewParams reads the stored passport identity and fills the name, phone, email, ID number
 * and sex controls. The submit button leads through onClick to updatePersonalInfo, which checks
 * the input, builds a JSON body and posts it with the access token. On success the returned user
 * replaces the one held in the shared identity, which is saved back before the screen closes.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilpcommon.PatternHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.passport.UserIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人信息修改
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    EditText edt_name, edt_tel, edt_email, edt_identityNum;
    RadioGroup rg_sex;
    RadioButton rb_male, rb_female;
    Button btn_submit;
    /**
     * Identity loaded in initViewParams and reused in the success callback, where its user is
     * replaced and the whole object is stored again.
     */
    PassportIdentity identity;
    /**
     * Holds this activity so the anonymous network callback can close it.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initViewParams();
    }

    @Override
    protected void initViewParams() {

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_tel = (EditText) findViewById(R.id.edt_tel);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_identityNum = (EditText) findViewById(R.id.edt_identityNum);

        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // Every field below is prefilled from this stored identity, so the form starts from the
        // last saved profile.
        identity = PassportClientBase.GetCurrentPassportIdentity(mContext);

        // A company id above zero switches the action bar title to the dealer-info string;
        // otherwise the layout's own title stays.
        if (identity.getUser().getCompanyId() > 0) {
            ActionBarLayout actionbar = (ActionBarLayout) findViewById(R.id.actionbar_layout);
            actionbar.setTitle(this, getString(R.string.dealer_info));
        }

        edt_tel.setText(identity.getUser().getMobileNum());
        edt_name.setText(identity.getUser().getUserName());
        edt_email.setText(identity.getUser().getEmail());
        edt_identityNum.setText(identity.getUser().getIdNum());
        try {
            // Sex 1 checks male and 2 checks female; any other value leaves both unchecked, and
            // submit then sends an empty sex. If reading the value throws, male is checked as a
            // fallback.
            if (identity.getUser().getSex() == 1) {
                rb_male.setChecked(true);
            } else if (identity.getUser().getSex() == 2) {
                rb_female.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rb_male.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped, so one tap sends at most one update.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                updatePersonalInfo();
                break;
        }
    }

    /**
     * 修改个人信息接口
     * 验证数据
     */
    private void updatePersonalInfo() {
        String mobileNum = edt_tel.getText().toString();
        String email = edt_email.getText().toString();
        String userName = edt_name.getText().toString();
        // The member id is read again from the stored passport rather than from the cached
        // identity field.
        long memberId = PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId();
        // Stays empty unless one of the two radio buttons is checked.
        String sex = "";
        // Fixed ID type sent unchanged as idType with every request.
        String idType = "500010001";
        String idNum = edt_identityNum.getText().toString();


        // Checks run in order email, name, ID number, and only the first failure is shown; the
        // mobile number is sent as typed without a check.
        if (!PatternHelper.isEmail(email)) {
            StringHelper.AlertDialog(this, getString(R.string.emailAlert), null);
        } else if (TextUtils.isEmpty(userName)) {
            StringHelper.AlertDialog(this, getString(R.string.nameNullAlert), null);
        } else if (!PatternHelper.isValidatedAllIdcard(idNum)) {
            StringHelper.AlertDialog(this, getString(R.string.idNumAlert), null);
        } else {
            if (rb_male.isChecked())
                sex = "1";
            if (rb_female.isChecked())
                sex = "2";

            //拼json请求数据
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("memberId", memberId);
            params.put("mobileNum", mobileNum);
            params.put("email", email);
            params.put("userName", userName);
            params.put("idType", idType);
            params.put("idNum", idNum);
            params.put("sex", sex);
            JSONObject jsonObject = new JSONObject(params);
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"), jsonObject.toString());

            // The request runs on an IO thread and results come back on the main thread, so the
            // toast and finish below touch the UI safely from the callback.
            HttpManager.getApiStoresSingleton().updatePersonalInfo(
                    PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<UserIdentity>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<UserIdentity> userIdentityMyResult) {

                            // Replacing the user and then persisting means later
                            // GetCurrentPassportIdentity calls return the updated profile.
                            identity.setUser(userIdentityMyResult.getData());
                            PassportClientBase.SetCurrentPassportIdentity(mContext, identity);
                            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }

                        // A server error or failure does nothing here, so the screen stays open
                        // with the entered values.
                        @Override
                        public void onError(MyResult<UserIdentity> userIdentityMyResult) {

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
}
