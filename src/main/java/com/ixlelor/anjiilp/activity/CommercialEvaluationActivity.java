/*
 * Collects three star ratings and an optional remark for a received commercial vehicle and posts
 * them as a JSON evaluation. The item being rated comes from the "bundle" extra, either as a
 * CommercialVehicleDriverBean under "object" or as a CommercialVehicleNew under
 * "CommercialVehicle", and only its receiveEvaluteId is sent. onCreate sets the layout before
 * initViewParams reads the extras and binds the views. The submit button leads through onClick to
 * addEvaluation, which validates the ratings, sends the request off the main thread and closes the
 * screen on success.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CommercialVehicleDriverBean;
import com.ixlelor.anjiilp.models.CommercialVehicleNew;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommercialEvaluationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CommercialEvaluationActivity.class.getSimpleName();
    /**
     * At most one of the two beans below is filled. "object" is checked first, so if both keys are
     * present the driver bean wins.
     */
    private Bundle mBundle;
    private CommercialVehicleDriverBean mDriverBean;
    private CommercialVehicleNew mCommercialVehicleNew;
    private RatingBar logistics_speed, driver, logistics_quality;     //物流速度、司机、物流质量
    private EditText des;
    Button btn_submit;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_details_v1);
        initViewParams();

    }

    @Override
    protected void initViewParams() {
        // Without a "bundle" extra both beans stay null, and addEvaluation returns without sending
        // anything.
        if(getIntent().hasExtra("bundle")){
            mBundle=getIntent().getBundleExtra("bundle");
            if(mBundle.containsKey("object")){
                mDriverBean= (CommercialVehicleDriverBean) mBundle.get("object");
            }
            else if(mBundle.containsKey("CommercialVehicle")){
                mCommercialVehicleNew= (CommercialVehicleNew) mBundle.get("CommercialVehicle");
            }
        }

        // These lookups need setContentView to have run first, which is why onCreate calls
        // initViewParams after it.
        logistics_speed = (RatingBar) findViewById(R.id.logistics_speed);
        driver = (RatingBar) findViewById(R.id.driver);
        logistics_quality = (RatingBar) findViewById(R.id.logistics_quality);
        des = (EditText) findViewById(R.id.des);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        scroll=(ScrollView)findViewById(R.id.scroll);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(scroll!=null){
            // Each resume scrolls back to the top of the form.
            scroll.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which ClickUtils.isFastDoubleClick returns true are dropped before they reach
        // the switch.
        if (!ClickUtils.isFastDoubleClick())
            switch (v.getId()) {
                case R.id.btn_submit:
                    addEvaluation();
                    break;
            }
    }

    //提交评价
    private void addEvaluation() {
        //两者都为空时不提交
        if (mDriverBean==null && mCommercialVehicleNew==null) {
            return;
        }
        // getRating returns a float and the cast truncates it, so 3.5 stars becomes 3 and anything
        // below 1 becomes 0, which the checks below treat as not rated.
        int logistics_speedTemp = (int) logistics_speed.getRating();
        int driverTemp = (int) driver.getRating();
        int logistics_qualityTemp = (int) logistics_quality.getRating();
        String serviceMemo = "";
        if (des.getText() != null) {
            serviceMemo = des.getText().toString();
        }

        // Speed, quality and then driver are checked in that order, so each tap reports only the
        // first missing rating.
        if (logistics_speedTemp <= 0) {
            StringHelper.AlertDialog(mContext, "请评价物流速度", null);
            return;
        }
        if (logistics_qualityTemp <= 0) {
            StringHelper.AlertDialog(mContext, "请评价物流质量", null);
            return;
        }
        if (driverTemp <= 0) {
            StringHelper.AlertDialog(mContext, "请评价服务态度", null);
            return;
        }

        // The guard at the top ensures one bean is set, so one of the branches below always
        // replaces the -1.
        int receiveEvaluteId=-1;
        if(mDriverBean!=null){
            receiveEvaluteId=mDriverBean.getReceiveEvaluteId();
        }else if(mCommercialVehicleNew!=null){
            receiveEvaluteId=mCommercialVehicleNew.getReceiveEvaluteId();
        }

        // With speed 4, driver 5, quality 3 and no remark, the body holds receiveEvaluteId,
        // speedFlag 4, serviceFlag 5, qaFlag 3 and rmk as an empty string; the driver rating goes
        // out as serviceFlag.
        Map<String,Object> params = new HashMap<>();
        params.put("receiveEvaluteId",receiveEvaluteId);
        params.put("speedFlag",logistics_speedTemp);
        params.put("serviceFlag",driverTemp);
        params.put("qaFlag",logistics_qualityTemp);
        params.put("rmk",serviceMemo);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The call runs on the io scheduler and results arrive on the main thread, so the
        // callbacks may touch views. The access token comes from the current passport identity.
        HttpManager.getApiStoresSingleton().commercialVehicleReceiveEvalute(
                PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(),
                body
        ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<String>>(mContext) {
            @Override
            public void onSuccess(MyResult<String> stringMyResult) {
                Toast.makeText(mContext,"评价成功",Toast.LENGTH_SHORT).show();
                // The screen closes only after a successful response.
                CommercialEvaluationActivity.this.finish();
            }

            @Override
            public void onError(MyResult<String> stringMyResult) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }
}
