/*
 * Covers SMS-code login on LoginActivity against the server's code and token tables. requestCode
 * types the mobile, asks for a code and returns the code the server stored. The tests then submit
 * that code, a wrong one, or malformed input. The requestcode extra decides what happens after
 * login: 0 starts Home, 1 returns to the screen that sent the user, and 9999 finishes with that
 * result code. Checks cover the passport identity the app keeps, the server's tokens, and Home's
 * label switching to the dealer centre.
 */
package com.ixlelor.anjiilp.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends Rig {
    /**
     * Every test logs in or asks for codes with this mobile, so the server tables are read by it.
     */
    private static final String MOBILE = "13900000002";

    private LoginActivity open(int requestcode) {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("requestcode", requestcode)).setup().get();
    }

    /** Asks for a code and reads it where the stand-in SMS gateway delivers it. */
    private String requestCode(LoginActivity a) {
        type(a, R.id.edt_username, MOBILE);
        tap(a.findViewById(R.id.btn_identifying_code));
        // Waits both for the server to record a code and for the button to disable, so the
        // countdown state exists before callers assert on it.
        await(() -> server.state.codes.containsKey(MOBILE)
                && !a.findViewById(R.id.btn_identifying_code).isEnabled());
        return server.state.codes.get(MOBILE);
    }

    @Test
    public void userGetsCodeAndLogsIn() {
        // Home is created before login so the same instance can be checked for its changed label
        // afterwards.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(home.get().getString(R.string.user_center), text(home.get(), R.id.text_home04));
        LoginActivity a = open(0);
        String code = requestCode(a);
        assertEquals("已发送", text(a, R.id.btn_identifying_code));
        TextView countdown = (TextView) a.findViewById(R.id.tv_Countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The hint below the button appears only once a code has been sent.
        assertTrue(countdown.getText().toString().startsWith("若没有收到验证码"));

        type(a, R.id.edt_password, code);
        tap(a.findViewById(R.id.btn_submit));
        await(a::isFinishing);

        PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(a);
        assertEquals(MOBILE, identity.getUser().getMobileNum());
        // The member id held in the passport must match the member the server maps this access
        // token to.
        assertEquals(server.state.memberByToken(identity.getAccess_token()).memberId, identity.getUser().getMemberId());
        started(a, HomeActivity.class);
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
        // The mobile is the seed's dealer: home now offers the dealer centre.
        assertEquals(home.get().getString(R.string.dealer_center), text(home.get(), R.id.text_home04));
        // Home is destroyed here because it was built by hand, outside the login flow.
        home.destroy();
    }

    @Test
    public void badMobileSendsNothing() {
        LoginActivity a = open(0);
        type(a, R.id.edt_username, "1234567");
        tap(a.findViewById(R.id.btn_identifying_code));
        // A malformed mobile is stopped by an alert before any request, so the server's code table
        // stays empty.
        assertEquals("请正确填写手机号码", alert());
        assertTrue(server.state.codes.isEmpty());
    }

    @Test
    public void badCodeIsNotSent() {
        LoginActivity a = open(0);
        type(a, R.id.edt_username, MOBILE);
        // "12a" fails the on-screen code check, so no login request is made and no token is
        // issued.
        type(a, R.id.edt_password, "12a");
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("验证码输入错误！", alert());
        assertTrue(server.state.tokens.isEmpty());
    }

    @Test
    public void wrongCodeIsRefusedByServer() {
        LoginActivity a = open(0);
        String code = requestCode(a);
        // Picks a six-digit code that is sure to differ from the one the server holds.
        type(a, R.id.edt_password, "000000".equals(code) ? "111111" : "000000");
        tap(a.findViewById(R.id.btn_submit));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(PassportClientBase.GetCurrentPassportIdentity(a));
        assertTrue(server.state.tokens.isEmpty());
    }

    @Test
    public void expiredTokenSendsUserToLogInAndBack() {
        login(MOBILE);
        // Clearing tokens on the server makes the stored token unknown. The user centre's next
        // request is then refused, and it sends the user to log in with requestcode 1.
        server.state.tokens.clear();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Intent toLogin = started(center, LoginActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, toLogin.getIntExtra("requestcode", 0));

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // requestCode types the mobile again before asking, so only the code comes from the
        // server.
        type(a, R.id.edt_password, requestCode(a));
        tap(a.findViewById(R.id.btn_submit));
        await(a::isFinishing);
        // Back to the screen the user was on: no Home started over it.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        String token = PassportClientBase.GetCurrentPassportIdentity(a).getAccess_token();
        // The new token must map to the same mobile on the server.
        assertEquals(MOBILE, server.state.memberByToken(token).mobileNum);
    }

    @Test
    public void loginFromSendCarReturnsResult9999() {
        LoginActivity a = open(9999);
        type(a, R.id.edt_password, requestCode(a));
        tap(a.findViewById(R.id.btn_submit));
        await(a::isFinishing);
        // With requestcode 9999 the screen sets that result and starts nothing, not even Home.
        assertEquals(9999, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
