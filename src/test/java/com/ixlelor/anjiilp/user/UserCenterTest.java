package com.ixlelor.anjiilp.user;

import android.view.View;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private MockServer server;

    @Before
    public void setUp() {
        server = MockServer.start();
        PassportClientBase.clearCurrentPassportIdentity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserCenterActivity open() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void loggedOutUserIsSentToLogIn() {
        UserCenterActivity a = open();
        assertEquals("我的", Ui.text(a, R.id.actionbar_title));
        assertEquals(View.VISIBLE, Ui.visibility(a, R.id.btn_login));
        Ui.click(a, R.id.tv_waitpay);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Ui.click(a, R.id.btn_login);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberSeesLevelWalletAndOrderCounts() {
        // The order area's seed member has one order in each state.
        TestLogin.login(server, "13800138000");
        UserCenterActivity a = open();
        Ui.await(() -> Ui.visibility(a, R.id.tv_waitpay_num) == View.VISIBLE);
        assertEquals("138****8000", Ui.text(a, R.id.actionbar_title));
        assertEquals("普通会员", Ui.text(a, R.id.tv_userFlag));
        assertEquals("1", Ui.text(a, R.id.tv_waitpay_num));
        assertEquals("1", Ui.text(a, R.id.tv_waitcomment_num));
        assertEquals("个人信息", Ui.text(a, R.id.tv_info));
        assertEquals(View.VISIBLE, Ui.visibility(a, R.id.llMyWallet));
        assertEquals(View.VISIBLE, Ui.visibility(a, R.id.ll_becomebunseniss));
        assertEquals(View.GONE, Ui.visibility(a, R.id.btn_login));
    }

    @Test
    public void dealerSeesDealerLabelsWithoutWallet() {
        TestLogin.login(server, "13900000002");
        UserCenterActivity a = open();
        Ui.await(() -> "商户会员".equals(Ui.text(a, R.id.tv_userFlag)));
        assertEquals("经销商信息", Ui.text(a, R.id.tv_info));
        assertEquals(View.GONE, Ui.visibility(a, R.id.llMyWallet));
        assertEquals(View.GONE, Ui.visibility(a, R.id.ll_becomebunseniss));
    }
}
