/*
 * Collects the basic vehicle details for one mission step (plate number, colour, odometer reading,
 * fuel level and VIN), checks the odometer and VIN, posts everything as JSON and then opens
 * ConfirmTwoActivity. The CommercialVehicleDetail passed in under the "object" extra prefills the
 * VIN, brand image and model, and supplies the mission identifiers for the request. The same
 * object is forwarded to the next screen. The VIN can be typed or filled from one of three scanner
 * screens. Each is started for a result, and its "vin" extra is copied into the VIN field.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CommercialVehicleDetail;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.OilMeter;
import com.ixlelor.anjiilp.vl.VLActivity;
import com.ixlelor.anjiilpcommon.PatternHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_confirmone)
public class ConfirmOneActivity extends BaseActivity {
    @ViewInject(R.id.oilMeter)
    private OilMeter oilMeter;
    @ViewInject(R.id.ivBrand)
    private MyImageView ivBrand;
    @ViewInject(R.id.edtPlateNumber)
    private EditText edtPlateNumber;
    @ViewInject(R.id.tvModel)
    private TextView tvModel;
    @ViewInject(R.id.tvNew)
    private TextView tvNew;
    @ViewInject(R.id.spColor)
    private Spinner spColor;
    @ViewInject(R.id.etKm)
    private EditText etKm;
    @ViewInject(R.id.edtVin)
    private EditText edtVin;
    @ViewInject(R.id.tvScan)
    private TextView tvScan;
    @ViewInject(R.id.tvReadVin)
    private TextView tvReadVin;
    private BaseAdapter mAdapter;
    /**
     * Stays null when the launching intent has no "object" extra; initViewParams then skips the
     * prefill.
     */
    private CommercialVehicleDetail mCommercialVehicleDetail;
    @ViewInject(R.id.tvOCR)
    private TextView tvOCR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        // The detail travels between the confirm screens as a Serializable extra under the key
        // "object", so every screen reads it with the same key.
        mCommercialVehicleDetail = (CommercialVehicleDetail) getIntent().getSerializableExtra("object");
        if (mCommercialVehicleDetail != null) {
            edtVin.setText(mCommercialVehicleDetail.getVin());
            ivBrand.setImage(mCommercialVehicleDetail.getCarBrandImg());
            tvModel.setText(mCommercialVehicleDetail.getCarName());
        }
        // The adapter is built over MainApplication.colorList itself, so the spinner position
        // picked by the user indexes the same entries that getSelectedItem returns at submit time;
        // each row shows only the colour's name.
        mAdapter = new CommonAdapter<CommonType.ColorListBean>(mContext, R.layout.item_spinner2, MainApplication.colorList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommonType.ColorListBean item, int position) {
                viewHolder.setText(R.id.tvMain, item.getName());
            }
        };
        spColor.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that carries data is treated as a VIN result: neither requestCode nor
        // resultCode is checked, and all three launchers use code 99, so whichever scanner
        // returns, its "vin" extra replaces the field.
        if (data != null) {
            edtVin.setText(data.getStringExtra("vin"));
        }
    }

    /**
     * xUtils binds one click handler to four views, and the view id selects the action.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnSure, R.id.tvScan, R.id.tvReadVin, R.id.tvOCR})
    private void dealOnclick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // The checks run in a fixed order (odometer empty, odometer format, VIN empty, VIN
                // format); the first failure shows a toast and breaks out, so no request is sent.
                if (TextUtils.isEmpty(etKm.getText())) {
                    toast("公里数不能为空");
                    break;
                }
                if (!PatternHelper.isKm(etKm.getText().toString())) {
                    toast("公里数格式或长度不正确");
                    break;
                }
                if (TextUtils.isEmpty(edtVin.getText())) {
                    toast("Vin码不能为空");
                    break;
                }
                if (!PatternHelper.isVin(edtVin.getText().toString())) {
                    toast("Vin码格式或长度不正确");
                    break;
                }
                // The body combines the current passport access token, the mission ids and type
                // from the incoming detail, and the form values; kilometers is sent as the typed
                // string, not parsed into a number.
                Map<String, Object> p = new HashMap<>();
                p.put("token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
                p.put("missionId", mCommercialVehicleDetail.getMissionId());
                p.put("subMissionId", mCommercialVehicleDetail.getSubMissionId());
                p.put("plateNumber", edtPlateNumber.getText().toString());
                // The colour code is taken from the selected list entry, not from its display
                // name.
                p.put("colorCode", ((CommonType.ColorListBean) spColor.getSelectedItem()).getCode());
                p.put("kilometers", etKm.getText().toString());
                // The meter reading is scaled by 100 and the cast truncates toward zero, so a
                // reading of 0.456 is sent as 45.
                p.put("fuelPercent", (int) (oilMeter.getResidualOilVolume() * 100));
                p.put("vin", edtVin.getText().toString());
                p.put("missionType", mCommercialVehicleDetail.getMissionType());

                JSONObject jsonObject = new JSONObject(p);
                // The map is serialised with org.json and sent as a raw application/json body, so
                // the keys above are the wire field names.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                // The request runs on the io scheduler and the callbacks are delivered on the main
                // thread, which lets onSuccess start an activity.
                HttpManager.getApiStoresSingleton().submitBasicVehicleInfo(body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<Object> objectMyResult) {
                                // The next screen is opened only after the server accepts the
                                // submission, and it receives the same detail object.
                                Intent intent = new Intent(mContext, ConfirmTwoActivity.class);
                                intent.putExtra("object", mCommercialVehicleDetail);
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

                break;
            case R.id.tvScan:
                // The QR/barcode capture screen shares request code 99 with the other two VIN
                // sources.
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, 99);

                break;
            case R.id.tvReadVin:

                // etop.vin.scan_camera 为扫描车辆证书vin码跳转的action
                Intent intents = new Intent("etop.vin.scan_camera");
                // The extra value 10011 is passed to the external scanner exactly as the code sets
                // it.
                intents.putExtra("VINAPP", 10011);
                startActivityForResult(intents, 99);
                break;
            case R.id.tvOCR:
                // The third VIN source is VLActivity, also started with request code 99 so that
                // its "vin" result lands in the same field.
                Intent intentvoice = new Intent(mContext, VLActivity.class);
                startActivityForResult(intentvoice, 99);
                break;

        }
    }

}
