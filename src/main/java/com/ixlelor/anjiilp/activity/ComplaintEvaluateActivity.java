/*
 * Lets the user rate a complaint and leave a remark, or view an existing evaluation read-only.
 * onCreate reads the ComplaintDetailBean passed as "object" and chooses the mode from its evaluate
 * id. A positive id disables the inputs, hides the submit button and loads the saved evaluation
 * through getEva; otherwise the inputs stay editable. The submit button calls evaluateComplaint,
 * which checks the inputs, posts them as JSON and closes the screen on success.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.ComplaintDetailBean;
import com.ixlelor.anjiilp.models.ComplaintEvaluateDetail;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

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

/**
 * 投诉评价
 */
@ContentView(R.layout.activity_complaintevaluate_layout)
public class ComplaintEvaluateActivity extends BaseActivity {

    @ViewInject(R.id.complaint_totle_evaluate)
    private RatingBar mRatingBar;

    @ViewInject(R.id.des)
    private EditText mEditText;

    @ViewInject(R.id.btn_submit)
    private Button mButton;


    /**
     * Detail handed over by ComplaintDetailActivity. It supplies the complain id for submitting
     * and the evaluate id for loading.
     */
    private ComplaintDetailBean mComplaintDetailBean;

    /**
     * Saved evaluation from the server, used only to fill the rating bar and the text field in
     * read-only mode.
     */
    private ComplaintEvaluateDetail mComplaintEvaluateDetail;

    /**
     * 监听事件
     * @param v
     */
    @Event(type = View.OnClickListener.class,value = R.id.btn_submit)
    private void dealClick(View v){
        switch (v.getId()){
            case R.id.btn_submit:
                evaluateComplaint();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();


        // An evaluate id above zero means the complaint already has an evaluation. An id of zero,
        // a negative id or a null bean falls through to the editable branch.
        if(mComplaintDetailBean != null && mComplaintDetailBean.getComplainEvaluateId() > 0){
            mRatingBar.setEnabled(false);
            mEditText.setEnabled(false);
            mButton.setVisibility(View.GONE);
            getEva();
        }else{
            mRatingBar.setEnabled(true);
            mEditText.setEnabled(true);
            mButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mComplaintDetailBean = (ComplaintDetailBean) getIntent().getSerializableExtra("object");
    }

    /**评价投诉*/
    private void evaluateComplaint(){

        // The float rating is truncated to an int, so 4.5 stars becomes 4 and half a star becomes
        // 0, which the next check rejects.
        int rating = (int) mRatingBar.getRating();
        String evaluate = mEditText.getText().toString();

        // The checks run in order and stop at the first failure: a missing rating is reported
        // before empty text, and nothing is sent until both checks pass.
        if(rating <= 0 ){
            toast(getString(R.string.complaint_eva_rating));
        }else if(TextUtils.isEmpty(evaluate)){
            toast(getString(R.string.complaint_eva_content));
        }else{
            Map<String,Object> params = new HashMap<>();
            params.put("totalVal",rating);
            params.put("rmk",evaluate);
            params.put("complainId",mComplaintDetailBean.getComplainId());

            // The map is turned into a JSON object body; the access token travels as a separate
            // argument rather than inside the body.
            JSONObject jsonObject = new JSONObject(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


            HttpManager.getApiStoresSingleton().evaluateComplaint(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token(), body)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<String> stringMyResult) {
                            toast(getString(R.string.complaint_eva_success));
                            // Finishing returns to the detail screen, whose onResume reloads the
                            // complaint and so picks up the new evaluation.
                            finish();
                        }

                        @Override
                        public void onError(MyResult<String> stringMyResult) {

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

    private void getEva(){
        if(mComplaintDetailBean!=null){
            Map<String,Object> params = new HashMap<>();
            params.put("access_token",PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
            // Looks the evaluation up by the evaluate id held in the detail bean, with the token
            // sent in the same parameter map.
            params.put("complainEvaluateId",mComplaintDetailBean.getComplainEvaluateId());

            HttpManager.getApiStoresSingleton().getEvaluateComplaint(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<ComplaintEvaluateDetail>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<ComplaintEvaluateDetail> complaintEvaluateDetailMyResult) {
                            mComplaintEvaluateDetail = complaintEvaluateDetailMyResult.getData();

                            // Fills the inputs that onCreate already disabled, so the saved rating
                            // and remark are shown but cannot be edited.
                            mRatingBar.setRating(mComplaintEvaluateDetail.getTotalVal());
                            mEditText.setText(mComplaintEvaluateDetail.getRmk());
                        }

                        @Override
                        public void onError(MyResult<ComplaintEvaluateDetail> complaintEvaluateDetailMyResult) {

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
