/*
 * Collects an evaluation of an order: three star ratings, an overall verdict, a "contacted before
 * delivery" checkbox and a free-text message. These are posted as JSON to the order evaluation
 * endpoint. initViewParams reads the MyOrder from the "orderobject" intent extra, finds the views,
 * sizes the option buttons and registers this activity as their listener. The check-change
 * callbacks keep the chosen values in the fields contact and totalVal. When the submit button is
 * clicked, addEvaluation reads those fields together with the rating bars. On success it sets the
 * refresh flag for the orders-awaiting-comment list and closes the screen.
 */
package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyRadioGroup;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 运单评价
 */

public class EvaluationActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, MyRadioGroup.OnCheckedChangeListener {
    private static final String TAG = EvaluationActivity.class.getSimpleName();
    private RatingBar logistics_speed;

    private RatingBar driver;

    private RatingBar logistics_quality;
    private CheckBox contact_pre;
    /**
     * Sent as callFirst: 1 while contact_pre is checked and 0 otherwise, kept in step by the
     * CompoundButton listener.
     */
    private int contact = 0;
    private RadioGroup finalEva;
    private RadioButton no;
    private RadioButton yes;

    Button btn_submit;

    private RadioButton media;
    private RadioButton forum;
    private RadioButton search_engines;
    private RadioButton friend_introduce;
    private RadioButton weixinweibo;
    private RadioButton others;

    private RadioButton self_driving_tour;//自主自驾游
    private RadioButton by_car_remote;//接送外地亲友
    private RadioButton enterprise_allocation;//企业调配
    private RadioButton go_home_see_family;//回乡探亲
    private RadioButton others_objective;//其他

    private MyRadioGroup term1RadioGroup;//选项1
    private MyRadioGroup term2RadioGroup;//选项2
    private MyRadioGroup term3RadioGroup;//选项3

    private ScrollView scroll;
    private RadioGroup use_again;

    private EditText des;
    /**
     * Stays -1 until a finalEva option is picked, and addEvaluation refuses to submit while it is
     * <= 0. The RadioGroup callback sets it to 1, 2 or 3.
     */
    private int totalVal = -1;//总评价

    private MyOrder myOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_details);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        //获取订单详情
        if (getIntent().hasExtra("orderobject")) {
            // Without this extra myOrder stays null, and addEvaluation then silently does nothing
            // on submit.
            myOrder = getIntent().getParcelableExtra("orderobject");
        }

        logistics_speed = (RatingBar) findViewById(R.id.logistics_speed);
        driver = (RatingBar) findViewById(R.id.driver);
        logistics_quality = (RatingBar) findViewById(R.id.logistics_quality);
        contact_pre = (CheckBox) findViewById(R.id.contact_pre);
        finalEva = (RadioGroup) findViewById(R.id.finalEva);
        des = (EditText) findViewById(R.id.des);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        scroll = (ScrollView) findViewById(R.id.scroll);

        media = (RadioButton) findViewById(R.id.media);
        forum = (RadioButton) findViewById(R.id.forum);
        search_engines = (RadioButton) findViewById(R.id.search_engines);
        friend_introduce = (RadioButton) findViewById(R.id.friend_introduce);
        weixinweibo = (RadioButton) findViewById(R.id.weixinweibo);
        others = (RadioButton) findViewById(R.id.others);

        //选项1
        term1RadioGroup = (MyRadioGroup) findViewById(R.id.term1RadioGroup);
        term1RadioGroup.setOnCheckedChangeListener(this);
        self_driving_tour = (RadioButton) findViewById(R.id.self_driving_tour);//自主自驾游
        by_car_remote = (RadioButton) findViewById(R.id.by_car_remote);//接送外地亲友
        enterprise_allocation = (RadioButton) findViewById(R.id.enterprise_allocation);//企业调配
        go_home_see_family = (RadioButton) findViewById(R.id.go_home_see_family);//回乡探亲
        others_objective = (RadioButton) findViewById(R.id.others_objective);//其他

        //选项2
        term2RadioGroup = (MyRadioGroup) findViewById(R.id.term2RadioGroup);
        term2RadioGroup.setOnCheckedChangeListener(this);

        use_again = (RadioGroup) findViewById(R.id.use_again);
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);

        // The cast needs media's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. Each option button gets a width of one third of the window, e.g.
        // 1080 px / 3 = 360 px, so three fit per row.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) media.getLayoutParams();
        params.width = PhoneHelper.getWindowWidth(this) / 3;
        media.setLayoutParams(params);
        forum.setLayoutParams(params);
        search_engines.setLayoutParams(params);
        friend_introduce.setLayoutParams(params);
        weixinweibo.setLayoutParams(params);
        others.setLayoutParams(params);

        self_driving_tour.setLayoutParams(params);//自主自驾游
        by_car_remote.setLayoutParams(params);//接送外地亲友
        enterprise_allocation.setLayoutParams(params);//企业调配
        go_home_see_family.setLayoutParams(params);//回乡探亲
        others_objective.setLayoutParams(params);//其他

        // finalEva and use_again both report to onCheckedChanged(RadioGroup, int), where only the
        // finalEva ids change totalVal.
        finalEva.setOnCheckedChangeListener(this);

        btn_submit.setOnClickListener(this);
        contact_pre.setOnCheckedChangeListener(this);
        // These option buttons report to onCheckedChanged(CompoundButton, boolean), where their
        // ids reach the default branch and are only logged.
        media.setOnCheckedChangeListener(this);
        forum.setOnCheckedChangeListener(this);
        search_engines.setOnCheckedChangeListener(this);
        friend_introduce.setOnCheckedChangeListener(this);
        weixinweibo.setOnCheckedChangeListener(this);
        others.setOnCheckedChangeListener(this);

        self_driving_tour.setOnCheckedChangeListener(this);//自主自驾游
        by_car_remote.setOnCheckedChangeListener(this);//接送外地亲友
        enterprise_allocation.setOnCheckedChangeListener(this);//企业调配
        go_home_see_family.setOnCheckedChangeListener(this);//回乡探亲
        others_objective.setOnCheckedChangeListener(this);//其他

        use_again.setOnCheckedChangeListener(this);
        // Preselects "yes". This fires the RadioGroup callback with R.id.yes, which hits the
        // default branch and leaves totalVal at -1.
        use_again.check(R.id.yes);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scrolls back to the top each time the screen returns to the foreground.
        if (scroll != null)
            scroll.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so that one tap sends at most one evaluation request.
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
     */
    private void addEvaluation() {
        if (null != myOrder) {
            // 调用API接口
            Map<String, Object> params = new HashMap<>();

            // getRating returns a float and the cast truncates it, e.g. 2.5 becomes 2 and 0.5
            // becomes 0; a 0 then fails the check below.
            int logistics_speedTemp = (int) logistics_speed.getRating();
            int driverTemp = (int) driver.getRating();
            int logistics_qualityTemp = (int) logistics_quality.getRating();

            // The checks run in this order and stop at the first missing value, showing one
            // dialog. Nothing is sent until all four are above zero.
            if (logistics_speedTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请选择运送速度", null);
            } else if (driverTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请选择司机服务态度", null);
            } else if (logistics_qualityTemp <= 0) {
                StringHelper.AlertDialog(mContext, "请选择物流质量满意度", null);
            } else if (totalVal <= 0) {
                StringHelper.AlertDialog(mContext, "请选择总评价", null);
            } else {
                // trim() on a literal without spaces leaves the key as "orderId".
                params.put("orderId".trim(), myOrder.getOrderId());//订单编号

                params.put("speedVal", logistics_speedTemp);//速度
                params.put("mannerVal", driverTemp);//司机服务态度
                params.put("qualityVal", logistics_qualityTemp);//物流质量满意度
                params.put("callFirst", contact);//收货前是否有主动联系
                params.put("totalVal", totalVal);//总分数

                //返回字符串类型
                String serviceMemo = "";
                // If the EditText has no text the memo falls back to "", so serviceMemo is always
                // present in the JSON.
                if (des.getText() != null) {
                    serviceMemo = des.getText().toString();
                }
                params.put("serviceMemo", serviceMemo);//客户留言

                //参数
                JSONObject jsonObject = new JSONObject(params);
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        jsonObject.toString());
                // The request runs on the IO scheduler and its callbacks are delivered on the main
                // thread, so toast and finish touch the UI safely from there. The access token
                // comes from the current passport identity.
                HttpManager.getApiStoresSingleton()
                        .orderEvalute(
                                PassportClientBase
                                        .GetCurrentPassportIdentity(mContext)
                                        .getAccess_token(), body)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxCallBack<MyResult<String>>(mContext) {
                            @Override
                            public void onSuccess(MyResult<String> result) {
                                // 评价成功。弹出
                                EvaluationActivity.this.toast("评价成功");
                                // Set before finish so that the orders-awaiting-comment list knows
                                // to reload.
                                AppGlobleParam.getInstance().setRefreshWaitCommentOrdersFragment(true);
                                EvaluationActivity.this.finish();
                            }

                            @Override
                            public void onError(MyResult<String> result) {
                                // On an error response the flag is cleared and the screen stays
                                // open, so the user can submit again.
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the finalEva buttons to codes where a lower number is better: ok_100 gives 1, ok_50
        // gives 2, ok_00 gives 3. Any other id, such as use_again's, leaves totalVal as it was.
        switch (checkedId) {
            case R.id.ok_100:
                totalVal = 1;//好评
                break;

            case R.id.ok_50:
                totalVal = 2;//中评
                break;

            case R.id.ok_00:
                totalVal = 3;//差评
                break;

            default:
                break;
        }
    }

    class Term {
        private int termId;

        private String termInputContent;

        public Term(int termId, String termInputContent) {
            super();
            this.termId = termId;
            this.termInputContent = termInputContent;
        }

        /**
         * @return the termId
         */
        public int getTermId() {
            return termId;
        }

        /**
         * @param termId the termId to set
         */
        public void setTermId(int termId) {
            this.termId = termId;
        }

        /**
         * @return the termInputContent
         */
        public String getTermInputContent() {
            return termInputContent;
        }

        /**
         * @param termInputContent the termInputContent to set
         */
        public void setTermInputContent(String termInputContent) {
            this.termInputContent = termInputContent;
        }

    }

    /**
     * Joins elements with "|", e.g. [a, b, c] gives "a|b|c". If CollectionUtil.isEmpty reports the
     * list as empty, the result is "". A null element appears as "null" through string
     * concatenation.
     */
    private String getString(List list) {
        String temp = "";
        if (!CollectionUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    temp = temp + list.get(i);
                } else {
                    temp = temp + "|" + list.get(i);
                }
            }
        }
        return temp;
    }

    /**
     * Same "|" join for a set, in the set's iteration order. The counter i only tells the first
     * element apart, so no separator goes in front of it.
     */
    private String getString(Set set) {
        String temp = "";


        int i = 0;
        if (!CollectionUtil.isEmpty(set)) {
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                if (i == 0) {
                    temp = temp + iterator.next();
                } else {
                    temp = temp + "|" + iterator.next();
                }
                i++;
            }
        }
        return temp;

    }

    /**
     * Unchecks every box except the chosen one, compared by reference, so at most that one stays
     * checked. Each setChecked(false) can fire that box's own listener.
     */
    private void changeState(List<CheckBox> list, CheckBox choosesCheckBox) {
        if (!CollectionUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != choosesCheckBox) {
                    list.get(i).setChecked(false);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only contact_pre changes state here; every other button id is just logged.
        switch (buttonView.getId()) {
            case R.id.contact_pre:
                if (isChecked) {
                    contact = 1;
                } else {
                    contact = 0;
                }
                break;

            default:
                Log.i(TAG, "没有设监控事件");
                break;
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Choices in term1RadioGroup and term2RadioGroup arrive here but are only logged and not
        // stored.
        Log.i(TAG, "没有设监控事件");

    }


}
