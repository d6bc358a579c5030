/*
 * Logs a user in with a mobile number and an SMS verification code. sendVerifyCode validates the
 * number and asks the server to send a code. On success it disables the send button and starts a
 * 60-second countdown whose onFinish re-enables it. login validates both fields and posts a
 * password grant that includes the push registration id, then chains a second request that fetches
 * the user profile with the returned access token. The token, its expiry and the profile are saved
 * as the current passport identity, and the screen finishes after routing according to the
 * "requestcode" extra.
 */
package com.ixlelor.anjiilp.activity.passport;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.event.HomeEvent;
import com.ixlelor.anjiilp.tools.retrofit.ApiException;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.PatternHelper;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.passport.UserIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnSubmit;
    private EditText edt_username, edt_password;
    /**
     * Taken from the "requestcode" extra, default 0. The login onSuccess handles 0, 1 and 9999
     * differently and simply finishes for any other value.
     */
    private int fromWhere = 0;
    private TextView tv_Countdown;
    private Button btn_identifying_code;
    /**
     * Written inside flatMap on the io thread after the token request, then read in the final
     * onSuccess on the main thread to attach the profile and persist it.
     */
    private PassportIdentity identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fromWhere = getIntent().getIntExtra("requestcode", 0);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
        tv_Countdown.setOnClickListener(this);

        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);

        btn_identifying_code = (Button) findViewById(R.id.btn_identifying_code);
        btn_identifying_code.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch this activity's views once it is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils judges to follow the previous one too quickly is dropped, so a
        // double tap cannot start two requests.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.btn_submit:
                login();
                break;
            case R.id.btn_identifying_code:
                sendVerifyCode();
                break;
        }
    }

    //60秒倒计时；
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is truncated to whole seconds: with 42,500 ms left the text
            // shows 42.
            tv_Countdown.setText("若没有收到验证码，" + millisUntilFinished / 1000 + "秒以后重发");
        }

        @Override
        public void onFinish() {
            // Restores the send button and hides the countdown text once the 60,000 ms of 1,000 ms
            // ticks have run out.
            btn_identifying_code.setText("发送验证码");
            btn_identifying_code.setEnabled(true);
            tv_Countdown.setVisibility(View.GONE);
            timer.cancel();
        }
    };

    //发送验证码
    private void sendVerifyCode() {
        // Clears any previously typed code before a new one is requested.
        edt_password.setText("");
        final String username = edt_username.getText().toString();
        // An invalid number only shows a dialog; no request is made and the countdown does not
        // start.
        if (!PatternHelper.isMobile(username)) {
            StringHelper.AlertDialog(LoginActivity.this, "请正确填写手机号码", null);
        } else {

            Map<String, String> map = new HashMap<>();
            map.put("mobile", username);
            map.put("grant_type", "client_credentials");
            map.put("client_id", "YOUR_CLIENT_ID");
            map.put("client_secret", "YOUR_CLIENT_SECRET");
            HttpManager.getApiStoresSingleton().getVerificationCode(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<Object>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<Object> objectMyResult) {
                            btn_identifying_code.setText("已发送");
                            btn_identifying_code.setEnabled(false);
                            tv_Countdown.setVisibility(View.VISIBLE);
                            // The button stays disabled from here until the timer's onFinish,
                            // which blocks resending for 60 seconds.
                            timer.start();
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
        }
    }

    private void login() {
        final String username = edt_username.getText().toString();
        String passwd = edt_password.getText().toString();

        // The checks run in order: the mobile number first, then the code format via
        // PatternHelper.isYZM. The first failure shows a dialog and nothing is sent.
        if (!PatternHelper.isMobile(username)) {

            StringHelper.AlertDialog(mContext, getResources().getString(R.string.mobileAlert), null);

        } else if (!PatternHelper.isYZM(passwd)) {

            StringHelper.AlertDialog(LoginActivity.this, "验证码输入错误！", null);

        } else {
            String registrationID = MainApplication.pushRegistrationID;
            // Falls back to the JPush UDID when the application has no stored registration id.
            if (TextUtils.isEmpty(registrationID)) {
                registrationID = JPushInterface.getUdid(mContext);
            }

            Map<String, String> map = new HashMap<>();
            map.put("scope", "scope");
            map.put("grant_type", "password");
            map.put("deviceType", "android");
            map.put("username", username);
            map.put("password", passwd);
            map.put("deviceId", registrationID);
            map.put("deviceVersion", String.valueOf(PhoneHelper.GetVersionString(mContext)));
            map.put("client_id", "YOUR_CLIENT_ID");
            map.put("client_secret", "YOUR_CLIENT_SECRET");

            HttpManager.getApiStoresSingleton().login(map)
                    .flatMap(new Func1<MyResult<PassportIdentity>, Observable<MyResult<UserIdentity>>>() {
                        @Override
                        public Observable<MyResult<UserIdentity>> call(MyResult<PassportIdentity> passportIdentityMyResult) {
                            Observable<MyResult<UserIdentity>> result = null;
                            // Only status 200 continues to the profile request. Any other status
                            // becomes an ApiException carrying the server's status and message,
                            // emitted as an error to the subscriber instead of a profile.
                            if (passportIdentityMyResult.getStatus() == 200) {
                                identity = passportIdentityMyResult.getData();
                                // The stored expiry is half the token lifetime from now: an
                                // expires_in of 7200 seconds gives now plus 3,600,000 ms.
                                identity.setExpiredTime(System.currentTimeMillis() + (identity.getExpires_in() / 2) * 1000);
                                result = HttpManager.getApiStoresSingleton().getUserIdentity(identity.getAccess_token());

                            } else {
                                result = Observable.error(new ApiException(passportIdentityMyResult.getStatus(), passportIdentityMyResult.getMessage()));
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxCallBack<MyResult<UserIdentity>>(mContext) {
                        @Override
                        public void onSuccess(MyResult<UserIdentity> userIdentityMyResult) {
                            // Tags crash reports with the user's mobile number before the identity
                            // is saved.
                            CrashReport.setUserId(userIdentityMyResult.getData().getMobileNum());
                            identity.setUser(userIdentityMyResult.getData());
                            // Persists the token together with the profile attached just above.
                            PassportClientBase.SetCurrentPassportIdentity(LoginActivity.this.mContext, identity);
                            // A value of 0 opens HomeActivity with CLEAR_TOP, posts a HomeEvent
                            // and shows a welcome toast. 9999 returns result code 9999 to the
                            // caller, and 1 only posts the HomeEvent. The activity finishes in
                            // every case.
                            if (fromWhere == 0) {
                                //正常登录
                                Intent mIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);
                                EventBus.getDefault().post(new HomeEvent("刷新首页部分信息", fromWhere));
                                Toast.makeText(mContext, "欢迎回来", Toast.LENGTH_SHORT).show();
                            } else if (fromWhere == 9999) {
                                setResult(fromWhere, new Intent());
                            } else if (fromWhere == 1) {
                                EventBus.getDefault().post(new HomeEvent("刷新首页部分信息", fromWhere));
                            }
                            finish();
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
    }

}
