/*
 * Lets the user create a new saved address, or edit one passed in as the 'Address' extra, and then
 * sends it to the server. initViewParams picks the mode: with an extra the fields are prefilled
 * and url is 'update', otherwise url is 'add'. The region field launches ChooseAreaActivityV2
 * (request 1) and the detail field launches SeachPlaceActivity (request GETADDRESS).
 * onActivityResult copies their results into the address field and the views. updateAddress
 * validates the input and builds a JSON body from the views and the address. On success it sets
 * the address-refresh flag in AppGlobleParam and closes the screen.
 */
package com.ixlelor.anjiilp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddAddressActivity extends BaseActivity {
    /**
     * Request code for the place search. It must match case 2 in onActivityResult, while the
     * region chooser uses the literal 1.
     */
    private static final int GETADDRESS = 2;
    Button btn_submit;
    TextView tv_detailAddress;
    EditText edt_select;
    /**
     * Mode string, either 'add' or 'update', set once in initViewParams and tested with contains()
     * on submit.
     */
    String url;

    Regions cityInfoPro;
    Regions cityInfoCity;
    Regions cityInfoArea;
    /**
     * Region codes and names being edited. This stays null until an Address extra arrives or a
     * region is chosen, and both the detail picker and the submit path refuse to continue while it
     * is null.
     */
    Address address;
    /**
     * The anonymous network callbacks call finish() through this reference to the outer instance.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        initViewParams();

    }

    @Override
    protected void initViewParams() {

        edt_select = (EditText) findViewById(R.id.edt_select);
        // Each click stream lets through only the first tap in a 500 ms window, so a double tap
        // opens one screen or sends one request.
        RxView.clicks(edt_select)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(AddAddressActivity.this, ChooseAreaActivityV2.class);
                        intent.putExtra("doWhat", 999);
                        startActivityForResult(intent, 1);
                    }
                });
        tv_detailAddress = (TextView) findViewById(R.id.tv_detailAddress);
        RxView.clicks(tv_detailAddress)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The place search needs a region to search within, so it is blocked until
                        // address holds one.
                        if (address == null) {
                            Toast.makeText(mContext, "请选择城市！", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(mContext, SeachPlaceActivity.class);
                            intent.putExtra("cityInfoOb", address);
                            startActivityForResult(intent, GETADDRESS);
                        }
                    }
                });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        RxView.clicks(btn_submit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        updateAddress();
                    }
                });
        // A null extra means a new address. A present one prefills both fields and switches the
        // mode to update.
        address = (Address) getIntent().getSerializableExtra("Address");
        if (address != null) {
            tv_detailAddress.setText(address.getAddrDetail());
            // Without a province the text is empty. Otherwise an empty city or district leaves a
            // gap: province A, no city and district C gives 'A  C' with two spaces.
            edt_select.setText(TextUtils.isEmpty(address.getProvName()) ? "" : address.getProvName() + " " + (TextUtils.isEmpty(address.getCityName()) ? "" : address.getCityName()) + " " + (TextUtils.isEmpty(address.getDistName()) ? "" : address.getDistName()));
            url = "update";

        } else {
            url = "add";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are processed. resultCode is not consulted, so any
        // returned Intent updates the form.
        if (data != null)
            switch (requestCode) {
                case 1:
                    cityInfoPro = new Regions();
                    cityInfoCity = new Regions();
                    cityInfoArea = new Regions();
                    // An existing address object is kept, so its addressId survives for the update
                    // request.
                    if (address == null) {
                        address = new Address();
                    }
                    // These reads replace the blank province and city objects made above. Only
                    // cityInfoArea can stay blank, which happens when the chosen region is not a
                    // district.
                    cityInfoPro = (Regions) data.getParcelableExtra("cityInfoProOb");
                    cityInfoCity = (Regions) data.getParcelableExtra("cityInfoOb");


                    // 选中的是区县时，将其作为区，并由上级取得所在城市
                    if (cityInfoCity.getRegion_type() == 10441004) {
                        cityInfoArea = cityInfoCity;
                        cityInfoCity = Regions.getCityByParentId(mContext, cityInfoCity.getParent_id());
                    }
                    // Codes and names are copied together, so the display text built from the
                    // names matches the codes that are submitted.
                    address.setProvCode(cityInfoPro.getRegion_id());
                    address.setProvName(cityInfoPro.getRegion_name());
                    address.setCityCode(cityInfoCity.getRegion_id());
                    address.setCityName(cityInfoCity.getRegion_name());
                    address.setDistCode(cityInfoArea.getRegion_id());
                    address.setDistName(cityInfoArea.getRegion_name());
                    edt_select.setText(TextUtils.isEmpty(address.getProvName()) ? "" : address.getProvName() + " " + (TextUtils.isEmpty(address.getCityName()) ? "" : address.getCityName()) + " " + (TextUtils.isEmpty(address.getDistName()) ? "" : address.getDistName()));
                    break;
                case 2:
                    // This local String shadows the address field, so the field keeps its region
                    // data.
                    String address = data.getStringExtra("detailAddress");
                    tv_detailAddress.setText(address);
                    break;

            }
    }

    /**
     * 新增或修改常用地址
     */
    private void updateAddress() {

        // Checks run in this order: detail text first, then region. Each failed check shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(tv_detailAddress.getText().toString())) {
            Toast.makeText(mContext, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else if (address == null) {
            Toast.makeText(mContext, "请选择城市！", Toast.LENGTH_SHORT).show();
        } else {

            // Both branches build the same fields. The update request also carries addressId to
            // identify the record being changed.
            if (url.contains("add")) {
                JSONObject result = new JSONObject();
                try {
                    result.put("record", "hello");
                    result.put("addrDetail", tv_detailAddress.getText().toString());
                    result.put("entityStoreId", "");
                    result.put("zipCode", "");
                    result.put("provCode", address.getProvCode());
                    result.put("provName", address.getProvName());
                    result.put("cityCode", address.getCityCode());
                    result.put("cityName", address.getCityName());
                    result.put("distCode", address.getDistCode());
                    result.put("distName", address.getDistName());
                } catch (JSONException e) {
                    // If a put fails, the exception is only printed and the body is still sent
                    // with the fields added so far.
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
                // The request runs on the IO scheduler and its callbacks run on the main thread,
                // which the toast and finish() require.
                HttpManager.getApiStoresSingleton()
                        .addCommonAddress(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Address>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<Address> addressMyResult) {
                                // Setting the flag in AppGlobleParam before finish() marks the
                                // address list for refresh. The error and failure callbacks below
                                // have empty bodies, so the screen stays open.
                                Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                                AppGlobleParam.getInstance().setRefreshAddressFragment(true);
                                activity.finish();
                            }

                            @Override
                            public void onError(MyResult<Address> addressMyResult) {

                            }

                            @Override
                            public void onFail(Throwable e) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            } else if (url.contains("update")) {
                JSONObject result = new JSONObject();
                try {
                    result.put("record", "hello");
                    result.put("addrDetail", tv_detailAddress.getText().toString());
                    result.put("entityStoreId", "");
                    result.put("zipCode", "");
                    result.put("provCode", address.getProvCode());
                    result.put("provName", address.getProvName());
                    result.put("cityCode", address.getCityCode());
                    result.put("cityName", address.getCityName());
                    result.put("distCode", address.getDistCode());
                    result.put("distName", address.getDistName());
                    // addressId is sent as a string made with String.valueOf.
                    result.put("addressId", String.valueOf(address.getAddressId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), result.toString());
                HttpManager.getApiStoresSingleton()
                        .updateCommonAddress(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Address>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<Address> addressMyResult) {
                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                AppGlobleParam.getInstance().setRefreshAddressFragment(true);
                                activity.finish();
                            }

                            @Override
                            public void onError(MyResult<Address> addressMyResult) {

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
}
