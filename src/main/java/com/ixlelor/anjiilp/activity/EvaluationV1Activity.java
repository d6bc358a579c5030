/*
 * Rates a delivery with three star ratings, for speed, quality and the driver's service, plus an
 * optional message. The values are posted as JSON to the receive-evaluation endpoint. The
 * DriverBean is loaded from the "object" entry of the intent's "bundle" extra, and addEvaluation
 * sends nothing without it. On success the refresh flag for the orders-awaiting-comment list is
 * set and the screen closes; on an error response the flag is cleared.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.DriverBean;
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

/**
 * <p/>
 * 运单评价
 */

public class EvaluationV1Activity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = EvaluationV1Activity.class.getSimpleName();
    private RatingBar logistics_speed;
    private RatingBar driver;
    private RatingBar logistics_quality;

    Button btn_submit;

    private ScrollView scroll;

    private EditText des;

    private DriverBean mDriverBean;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_details_v1);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        //获取订单详情
        if (getIntent().hasExtra("bundle")) {
            mBundle = getIntent().getBundleExtra("bundle");
            if (mBundle.containsKey("object")) {
                // Throws ClassCastException if the stored object is not a DriverBean. If the key
                // is absent, the field stays null and submit is ignored.
                mDriverBean = (DriverBean) mBundle.get("object");
            }
        }

        logistics_speed = (RatingBar) findViewById(R.id.logistics_speed);
        driver = (RatingBar) findViewById(R.id.driver);
        logistics_quality = (RatingBar) findViewById(R.id.logistics_quality);
        des = (EditText) findViewById(R.id.des);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        scroll = (ScrollView) findViewById(R.id.scroll);


        btn_submit.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume scrolls back to the top of the form.
        if (scroll != null)
            scroll.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        // A second tap within ClickUtils' double-click window is dropped, so only one request goes
        // out.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                addEvaluation();
                break;

            default:
                break;
        }
    }

    /***
     * 提交评价
     *
     */
    private void addEvaluation() {
        if (null != mDriverBean) {
            // 调用API接口


            int logistics_speedTemp = (int) logistics_speed.getRating();
            int driverTemp = (int) driver.getRating();
            int logistics_qualityTemp = (int) logistics_quality.getRating();

            //返回字符串类型
            String serviceMemo = "";
            if (des.getText() != null) {
                serviceMemo = des.getText().toString();
            }

            // The checks go speed, then quality, then service, and the first missing one stops
            // submission with a dialog.
            if (logistics_speedTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请评价物流速度", null);
            } else if (logistics_qualityTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请评价物流质量", null);
            } else if (driverTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请评价服务态度", null);
            } else {
                Map<String, Object> params = new HashMap<>();
                // receiveEvaluteId names the evaluation record. The driver bar is sent as
                // serviceFlag and the quality bar as qaFlag.
                params.put("receiveEvaluteId", mDriverBean.getReceiveEvaluteId());//评价编号
                params.put("speedFlag", logistics_speedTemp);//速度
                params.put("serviceFlag", driverTemp);//司机服务态度
                params.put("qaFlag", logistics_qualityTemp);//物流质量满意度
                params.put("rmk", serviceMemo);//客户留言

                JSONObject result = new JSONObject(params);

                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        result.toString());

                // The call runs on the IO scheduler and its callbacks run on the main thread,
                // authenticated with the current passport access token.
                HttpManager.getApiStoresSingleton()
                        .receiveEvalute(
                                PassportClientBase
                                        .GetCurrentPassportIdentity(mContext)
                                        .getAccess_token(), body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<Object> result) {
                                // 评价成功。弹出
                                EvaluationV1Activity.this.toast("评价成功");
                                AppGlobleParam.getInstance().setRefreshWaitCommentOrdersFragment(true);
                                EvaluationV1Activity.this.finish();
                            }

                            @Override
                            public void onError(MyResult<Object> result) {
                                // On an error response the flag is cleared and the screen stays
                                // open for another attempt.
                                AppGlobleParam.getInstance().setRefreshWaitCommentOrdersFragment(false);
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
