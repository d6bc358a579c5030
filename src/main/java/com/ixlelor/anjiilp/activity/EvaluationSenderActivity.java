/*
 * Rates a driver's vehicle pickup with two star ratings, for pickup timeliness and service
 * attitude, plus an optional comment. The values are posted as JSON to the send-evaluation
 * endpoint. The DriverBean comes from the "object" entry of the intent's "bundle" extra;
 * initViewParams loads it, and addEvaluation needs it before anything is sent. On success the
 * screen shows a toast, sets the refresh flag for the orders-awaiting-comment list and closes.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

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

public class EvaluationSenderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EvaluationSenderActivity.class.getSimpleName();
    private Bundle mBundle;
    private DriverBean mDriverBean;

    private RatingBar getCarOnTime;// 提车及时
    private RatingBar serviceAttitude;// 服务态度
    private EditText serviceProposal;// 服务意见

    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_sender_details);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        if (getIntent().hasExtra("bundle")) {
            mBundle = getIntent().getBundleExtra("bundle");
            if (mBundle.containsKey("object")) {
                // The cast throws ClassCastException if "object" holds a type other than
                // DriverBean. If "object" is missing, mDriverBean stays null and submit does
                // nothing.
                mDriverBean = (DriverBean) mBundle.get("object");
            }
        }

        // The layout's speed and driver bar ids are reused here for pickup timeliness and service
        // attitude.
        getCarOnTime = (RatingBar) findViewById(R.id.logistics_speed);
        serviceAttitude = (RatingBar) findViewById(R.id.driver);
        serviceProposal = (EditText) findViewById(R.id.des);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        btn_submit.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ignores fast repeated taps so that one tap sends at most one request.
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
            // Float ratings are truncated, e.g. 3.5 becomes 3 and 0.5 becomes 0, and 0 counts as
            // "not rated" in the checks below.
            int intimeFlag = (int) getCarOnTime.getRating();
            int serviceFlag = (int) serviceAttitude.getRating();

            //返回字符串类型
            String serviceMemo = "";
            if (serviceProposal.getText() != null) {
                serviceMemo = serviceProposal.getText().toString();
            }

            // Timeliness is checked before service attitude, and only the first missing rating is
            // reported in a dialog.
            if (intimeFlag <= 0) {
                StringHelper.AlertDialog(mContext, "请评价提车及时", null);
            } else if (serviceFlag <= 0) {
                StringHelper.AlertDialog(mContext, "请评价服务态度", null);
            } else {
                Map<String, Object> params = new HashMap<>();
                // sendEvaluteId from the DriverBean tells the server which evaluation record these
                // flags fill in.
                params.put("sendEvaluteId", mDriverBean.getSendEvaluteId());// 评价编号
                params.put("intimeFlag", intimeFlag);// 提车及时
                params.put("serviceFlag", serviceFlag);// 服务态度
                params.put("rmk", serviceMemo);// 服务意见

                JSONObject result = new JSONObject(params);

                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        result.toString());

                // The network call runs on the IO scheduler and results come back on the main
                // thread, where the toast and finish run. The access token comes from the current
                // passport identity.
                HttpManager.getApiStoresSingleton()
                        .sendEvalute(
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
                                EvaluationSenderActivity.this.toast("评价成功");
                                AppGlobleParam.getInstance().setRefreshWaitCommentOrdersFragment(true);
                                EvaluationSenderActivity.this.finish();
                            }

                            @Override
                            public void onError(MyResult<Object> result) {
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
