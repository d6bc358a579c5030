/*
 * Checks ApplicationMerchantActivity: a valid activation code turns the logged-in member into a
 * dealer on the server and in the user centre. An unknown code leaves the member and the screen
 * unchanged.
 */
package com.ixlelor.anjiilp.user;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ApplicationMerchantActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DealerApplicationTest extends Rig {
    /**
     * Both tests log in as this mobile and read its server record by the same key.
     */
    private static final String MOBILE = "13712340021";

    @Before
    public void setUp() {
        login(MOBILE);
    }

    /**
     * Types the code and submits without waiting. Callers wait on finishing or a toast.
     */
    private ApplicationMerchantActivity apply(String code) {
        ApplicationMerchantActivity a = Robolectric.buildActivity(ApplicationMerchantActivity.class).setup().get();
        type(a, R.id.edt_vipcode, code);
        tap(a.findViewById(R.id.btn_submit));
        return a;
    }

    @Test
    public void memberBecomesDealerWithActivationCode() {
        ApplicationMerchantActivity a = apply("JXS2026A02");
        await(a::isFinishing);
        assertEquals("已申请", ShadowToast.getTextOfLatestToast());
        // A valid code sets the member's companyId on the server. A fresh user centre then labels
        // the member a merchant member.
        assertEquals(3103, server.state.members.get(MOBILE).companyId);

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        await(() -> "商户会员".equals(text(center, R.id.tv_userFlag)));
    }

    @Test
    public void unknownCodeIsRefused() {
        ApplicationMerchantActivity a = apply("NOSUCHCODE");
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After a refused code, companyId is still 0 and the screen is still open.
        assertEquals(0, server.state.members.get(MOBILE).companyId);
    }
}
