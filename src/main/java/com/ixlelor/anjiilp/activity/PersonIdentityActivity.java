/*
 * Shows the signed-in user's mobile number, name and ID number and a QR image loaded from a URL
 * carrying the access token, reloading the image every 300000 ms (five minutes). Each onResume
 * starts a loop that requests the driver receive-task list every 3000 ms. As soon as a request
 * returns a non-empty list, the activity opens ReceiveCarListEleActivity with those orders and
 * finishes. Every repeat runs through mHand messages that check isNormal before acting, and
 * onDestroy drops pending messages and the timer.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能 车主身份二维码展示
 */
public class PersonIdentityActivity extends BaseActivity implements View.OnClickListener {

    private MyImageView driverIcon;
    private Button sureBtn;
    /**
     * Message codes for mHand: STARTLIST opens the task list, SENDREQUEST polls, and REFRESHQR
     * reloads the QR image.
     */
    private static final int STARTLIST = 1;
    private static final int SENDREQUEST = 2; //发送请求
    /**
     * In milliseconds: 300000 ms is five minutes between QR reloads.
     */
    private static final int REFRESHQRTIME = 300000; //二维码重新生成时间
    private static final int REFRESHQR = 3; //重新生成二维码
    /**
     * In milliseconds: 3000 ms between polls and before the timer-driven request.
     */
    private static final int TIME = 3000;
    private TextView lable;
    private Timer timer;
    private TextView person_name, person_tele, person_id;
    private List<MyOrder> mResult = new ArrayList<>();//存放网络结果集
    /**
     * Both are set once when the activity object is created, so qsUrl keeps the token from that
     * moment and every refresh reloads the same URL.
     */
    private PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
    private String qsUrl = Params.REAL_BASEURLNEW + "/common/qr/generatePersonQrCode?access_token=" + PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_identity);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        driverIcon = (MyImageView) findViewById(R.id.icon);
        sureBtn = (Button) findViewById(R.id.sure);
        person_name = (TextView) findViewById(R.id.driver_name);
        person_tele = (TextView) findViewById(R.id.driver_tele);
        person_id = (TextView) findViewById(R.id.driver_id);
        lable = (TextView) findViewById(R.id.lable);
        // Profile fields are filled only when an identity exists.
        if (identity != null) {
            person_tele.setText(identity.getUser().getMobileNum());
            person_name.setText(identity.getUser().getUserName());
            person_id.setText(identity.getUser().getIdNum());
        }
        driverIcon.setUseMemCache(false);
        sureBtn.setOnClickListener(this);
        sureBtn.setVisibility(View.GONE);
        lable.setVisibility(View.GONE);
        // Starts the QR loop; each REFRESHQR message loads the image and posts the next one.
        mHand.sendEmptyMessage(REFRESHQR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a polling loop; each SENDREQUEST message makes a request and posts the next one.
        mHand.sendEmptyMessage(SENDREQUEST);
    }

    /**
     * Cancels any earlier timer so only one is pending, then calls getServerData once on the
     * Timer's own thread after TIME.
     */
    private void getData() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getServerData();
            }
        }, TIME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                Intent intent = new Intent(mContext, ReceiveCarListEleActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESHQR:
                    // Returning early skips the re-post below, which also ends that loop;
                    // SENDREQUEST behaves the same.
                    if (!isNormal)
                        return;
                    driverIcon.setImage(qsUrl);
                    this.sendEmptyMessageDelayed(REFRESHQR, REFRESHQRTIME);
                    break;
                case STARTLIST:
                    if (!isNormal)
                        return;
                    Intent intent = new Intent(PersonIdentityActivity.this, ReceiveCarListEleActivity.class);
                    // mResult here is the non-empty list assigned in the last successful
                    // onSuccess.
                    intent.putParcelableArrayListExtra("myorderlist", (ArrayList) mResult);
                    startActivity(intent);
                    finish();
                    break;
                case SENDREQUEST:
                    if (!isNormal)
                        return;
                    getServerData();
                    // The next poll is scheduled without waiting for this response, so a request
                    // goes out every 3000 ms whether or not earlier ones have answered.
                    sendEmptyMessageDelayed(SENDREQUEST, TIME);
                    break;
            }
        }
    };

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void getServerData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token());
        HttpManager.getApiStoresSingleton().getDriverReceiveTaskList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<List<MyOrder>>>(mContext) {

            @Override
            public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                // The old list is cleared and then replaced by the server's list; only a non-empty
                // result triggers navigation.
                cancelTimer();
                mResult.clear();
                mResult = listMyResult.getData();
                if (!CollectionUtil.isEmpty(mResult)) {
                    mHand.sendEmptyMessage(STARTLIST);
                }
            }

            // Errors and failures are ignored, and the next scheduled poll retries.
            @Override
            public void onError(MyResult<List<MyOrder>> listMyResult) {
            }

            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        // Removing every pending message stops the QR and polling loops once the activity is gone.
        mHand.removeCallbacksAndMessages(null);
    }
}
