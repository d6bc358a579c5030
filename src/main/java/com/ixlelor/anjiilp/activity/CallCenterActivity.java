/*
 * Shows a customer-service hub screen in which each tappable row or icon opens a help page, rule
 * page or agreement in TBSActivity, passing a URL from Params and a title, while the phone icon
 * opens the system dialer instead. initViewParams runs from onCreate after the layout is set; it
 * looks up every view and registers this activity as their shared click listener, so onClick
 * dispatches on the view id. The survey and feedback rows are hidden unless the current passport
 * identity carries a positive company id.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

public class CallCenterActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout satisfactionSurveyLl; //满意度调查
    private LinearLayout opinionFeedback; //意见反馈
    private LinearLayout vehicleTransportDescription; //车辆运输说明
    private LinearLayout vehicleTransportprotocol; //车辆运输协议

    private LinearLayout refundinfo;  //退款规则
    private LinearLayout drawbill_ll; //开票规则
    private LinearLayout ll_guide;    //新手上路
    private ImageView imv_servicePhone;//拨打客服电话
    private ImageView imv_onlineService; //在线客服
    private View bottom_line;
    /**
     * The layout must be set before initViewParams runs, because every findViewById in it reads
     * from activity_call_center.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center);
        initViewParams();
    }

    @Override
    protected void initViewParams() {

        satisfactionSurveyLl = (LinearLayout) findViewById(R.id.satisfaction_survey);
        opinionFeedback = (LinearLayout) findViewById(R.id.opinion_feedback);
        vehicleTransportDescription = (LinearLayout) findViewById(R.id.vehicle_transport_description);
        vehicleTransportprotocol = (LinearLayout) findViewById(R.id.vehicle_transport_protocol);
        refundinfo = (LinearLayout) findViewById(R.id.refundinfo);
        drawbill_ll = (LinearLayout) findViewById(R.id.drawbill_ll);


        // Every registered view routes into the same onClick, so a view added here also needs a
        // case there, or the default branch ignores its taps.
        satisfactionSurveyLl.setOnClickListener(this);
        opinionFeedback.setOnClickListener(this);
        vehicleTransportDescription.setOnClickListener(this);
        vehicleTransportprotocol.setOnClickListener(this);
        refundinfo.setOnClickListener(this);
        drawbill_ll.setOnClickListener(this);


        imv_servicePhone = (ImageView) findViewById(R.id.imv_servicePhone);
        imv_servicePhone.setOnClickListener(this);
        imv_onlineService = (ImageView)findViewById(R.id.imv_onlineService);
        imv_onlineService.setOnClickListener(this);
        ll_guide = (LinearLayout)findViewById(R.id.ll_guide);
        ll_guide.setOnClickListener(this);
        bottom_line = findViewById(R.id.bottom_line);

        // Survey and feedback entries are only shown to users belonging to a company
        PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        // A missing identity and a company id of zero or below are treated alike; the divider
        // bottom_line is hidden along with the two rows so no stray line remains.
        if (identity == null || identity.getUser().getCompanyId()<=0){
            satisfactionSurveyLl.setVisibility(View.GONE);
            opinionFeedback.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {

        // When ClickUtils.isFastDoubleClick() returns true the whole switch is skipped, so such a
        // tap opens nothing.
        if (!ClickUtils.isFastDoubleClick()) {

            switch (v.getId()) {

                case R.id.imv_onlineService://在线客服
                    // The mobile number is appended straight onto Params.CALL_ON_LINE; without a
                    // logged-in identity the literal text "(null)" is appended instead, so the URL
                    // ends in (null). The identity is fetched twice, once for the check and once
                    // for the number.
                    String phone = PassportClientBase.GetCurrentPassportIdentity(mContext) == null?
                            "(null)" : PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMobileNum();
                    Intent i = new Intent(CallCenterActivity.this,TBSActivity.class);
                    String onlineServiceUrl = Params.CALL_ON_LINE+phone;
                    i.putExtra("url",onlineServiceUrl);
                    i.putExtra("title", "在线客服");
                    i.putExtra("type", 0);
                    startActivity(i);
                    break;
                case R.id.imv_servicePhone://客服电话
                    // ACTION_DIAL only opens the dialer with the servicePhone string filled in and
                    // leaves the user to place the call; the string is parsed as a URI, so it has
                    // to be in a form the dialer accepts, and FLAG_ACTIVITY_NEW_TASK starts the
                    // dialer in its own task.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(getResources().
                            getString(R.string.servicePhone)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;

                case R.id.satisfaction_survey: //满意度调查

                    // The survey, feedback and online-service pages also pass type 0 to
                    // TBSActivity, while the other pages send only url and title.
                    Intent isatisfaction_survey = new Intent(mContext, TBSActivity.class);
                    isatisfaction_survey.putExtra("url",Params.MYD);
                    isatisfaction_survey.putExtra("title", "满意度调查");
                    isatisfaction_survey.putExtra("type", 0);
                    startActivity(isatisfaction_survey);
                    break;

                case R.id.vehicle_transport_description: //车辆运输说明
                  // This case and the four after it differ only in the title and the Params URL
                  // they hand to TBSActivity.
                  Intent  ivehicleTransport = new Intent(this, TBSActivity.class);
                    ivehicleTransport.putExtra("title", "车辆运输说明");
                    ivehicleTransport.putExtra("url", Params.CAR_TRANSINFO);
                    startActivity(ivehicleTransport);
                    break;

                case R.id.vehicle_transport_protocol: //车辆运输协议
                    Intent  ivehicletransportprotocol = new Intent(this, TBSActivity.class);
                    ivehicletransportprotocol.putExtra("title", "车辆运输服务协议");
                    ivehicletransportprotocol.putExtra("url", Params.CAR_SERVICEINFO);
                    startActivity(ivehicletransportprotocol);
                    break;

                case R.id.refundinfo: //退款规则
                    Intent irefundinfo= new Intent(this, TBSActivity.class);
                    irefundinfo.putExtra("title", "退款规则");
                    irefundinfo.putExtra("url", Params.REFUNDINFO);
                    startActivity(irefundinfo);
                    break;

                case R.id.drawbill_ll: //开票规则
                    Intent ibill_rule= new Intent(this, TBSActivity.class);
                    ibill_rule.putExtra("title", "开票规则说明");
                    ibill_rule.putExtra("url", Params.BILL_RULE);
                    startActivity(ibill_rule);
                    break;

                case R.id.ll_guide:  //新手上路
                    Intent intent2 = new Intent(this, TBSActivity.class);
                    intent2.putExtra("title","新手上路");
                    intent2.putExtra("url",Params.NEWUSE);
                    startActivity(intent2);
                    break;

                case R.id.opinion_feedback: //意见反馈

                    Intent iopinion_feedback = new Intent(mContext, TBSActivity.class);
                    iopinion_feedback.putExtra("url", Params.TOUSU);
                    iopinion_feedback.putExtra("title", "意见反馈");
                    iopinion_feedback.putExtra("type", 0);
                    startActivity(iopinion_feedback);
                    break;

                default:
                    break;
            }
        }
    }
}
