package com.ixlelor.anjiilp.user;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.ApplicationMerchantActivity;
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
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DealerApplicationTest {
    private static final String MOBILE = "13712340021";
    private MockServer server;

    @Before
    public void setUp() {
        server = MockServer.start();
        PassportClientBase.clearCurrentPassportIdentity();
        TestLogin.login(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ApplicationMerchantActivity apply(String code) {
        ApplicationMerchantActivity a = Robolectric.buildActivity(ApplicationMerchantActivity.class).setup().get();
        Ui.type(a, R.id.edt_vipcode, code);
        Ui.click(a, R.id.btn_submit);
        return a;
    }

    @Test
    public void memberBecomesDealerWithActivationCode() {
        ApplicationMerchantActivity a = apply("JXS2026A02");
        Ui.await(a::isFinishing);
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
        assertEquals(3103, server.state.members.get(MOBILE).companyId);

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Ui.await(() -> "商户会员".equals(Ui.text(center, R.id.tv_userFlag)));
    }

    @Test
    public void unknownCodeIsRefused() {
        ApplicationMerchantActivity a = apply("NOSUCHCODE");
        Ui.await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(0, server.state.members.get(MOBILE).companyId);
    }
}
