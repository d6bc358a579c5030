/*
 * Lets the user add a common contact, or edit one passed in as the 'Contact' extra, and then posts
 * it to the server. initViewParams binds the views. When a contact is given, it prefills name,
 * phone, ID number and sex and sets url to 'update'; otherwise url is 'add'. The submit button
 * goes through onClick, which drops fast repeat clicks, to updatePersonalInfo. That method
 * validates name, mobile and ID number in turn and collects the fields into a string map that
 * becomes JSON. On success it sets the contact-refresh flag in AppGlobleParam and finishes.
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
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.PatternHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.UserIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCommonContactActivity extends BaseActivity implements View.OnClickListener {
    Button btn_submit;
    RadioButton rb_male;
    RadioButton rb_female;
    EditText edt_name;
    EditText edt_tel;
    RadioGroup rg_sex;
    EditText edt_identityNum;
    /**
     * Either 'add' or 'update', fixed in initViewParams and tested with contains() on submit.
     */
    String url;

    /**
     * The contact being edited, or null for a new one. Its contactId is added to update requests.
     */
    Contact contact;
    /**
     * The anonymous callbacks use this reference to the outer instance to finish the screen.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcommoncontact);
        initViewParams();

    }

    @Override
    protected void initViewParams() {

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_tel = (EditText) findViewById(R.id.edt_tel);
        edt_identityNum = (EditText) findViewById(R.id.edt_identityNum);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        // Only the submit button gets a click listener. The radio buttons are read directly at
        // submit time.
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        contact = (Contact) getIntent().getSerializableExtra("Contact");
        if (contact != null) {

            edt_tel.setText(contact.contactMobile);
            edt_name.setText(contact.contactName);
            // A null ID number is replaced with an empty string before it is displayed.
            edt_identityNum.setText(contact.contactIdNum == null ? "" : contact.contactIdNum);
            // Sex code '1' checks male and '2' checks female. Any other value leaves the radio
            // buttons as the layout set them.
            if (contact.contactSex.equals("1")) {

                rb_male.setChecked(true);
            } else if (contact.contactSex.equals("2")) {
                rb_female.setChecked(true);
            }
            url = "update";

        } else {

            url = "add";
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastDoubleClick reports as repeats are dropped before dispatch.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    updatePersonalInfo();
                    break;
            }
        }
    }

    private void updatePersonalInfo() {
        // The map is filled only after name and mobile pass. Its keys become the field names of
        // the JSON body.
        Map<String, String> params = new HashMap<>();
        // Name is checked first, then mobile through PatternHelper.isMobile. The first failure
        // shows an alert dialog and stops.
        if (TextUtils.isEmpty(edt_name.getText())) {
            StringHelper.AlertDialog(mContext, getResources().getString(R.string.nameAlert), null);

        } else if (!PatternHelper.isMobile(edt_tel.getText().toString())) {
            StringHelper.AlertDialog(mContext, getResources().getString(R.string.mobileAlert), null);
        } else {
            params.put("contactName", edt_name.getText().toString());
            // The ID type is a fixed code sent with every submission.
            params.put("contactIdType", "500010001");
            // A request is sent only if the ID number passes isValidatedAllIdcard. Otherwise the
            // idNumAlert dialog appears in the final else and nothing is sent.
            if (PatternHelper.isValidatedAllIdcard(edt_identityNum.getText().toString())) {
                params.put("contactIdNum", edt_identityNum.getText().toString());


                // If neither button is checked, contactSex is left out of the JSON.
                if (rb_male.isChecked()) {
                    params.put("contactSex", "1");
                }
                if (rb_female.isChecked()) {
                    params.put("contactSex", "2");
                }
                params.put("contactMobile", edt_tel.getText().toString());
                if (url.contains("add")) {
                    // Every value in the map is a string, so the JSON object holds only string
                    // fields.
                    JSONObject result = new JSONObject(params);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
                    // The request runs on the IO scheduler and its results arrive on the main
                    // thread, where the toast and finish() happen.
                    HttpManager.getApiStoresSingleton()
                            .addCommonContact(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxCallBack<MyResult<UserIdentity>>(mContext) {
                                @Override
                                public void onSuccess(MyResult<UserIdentity> userIdentityMyResult) {
                                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                                    // The flag in AppGlobleParam marks the contact list for
                                    // refresh and is set before finish(). The error and failure
                                    // callbacks have empty bodies.
                                    AppGlobleParam.getInstance().setRefreshContactFragment(true);
                                    activity.finish();
                                }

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
                } else if (url.contains("update")) {
                    // contactId is converted with String.valueOf so that the map holds only
                    // strings.
                    if (contact != null)
                        params.put("contactId", String.valueOf(contact.contactId));
                    JSONObject result = new JSONObject(params);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
                    HttpManager.getApiStoresSingleton()
                            .updateCommonContact(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxCallBack<MyResult<UserIdentity>>(mContext) {
                                @Override
                                public void onSuccess(MyResult<UserIdentity> userIdentityMyResult) {
                                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                    AppGlobleParam.getInstance().setRefreshContactFragment(true);
                                    activity.finish();
                                }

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
            } else {
                StringHelper.AlertDialog(this, getString(R.string.idNumAlert), null);
            }
        }
    }
}
