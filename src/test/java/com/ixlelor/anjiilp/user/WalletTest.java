package com.ixlelor.anjiilp.user;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.CouponActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private MockServer server;

    @Before
    public void setUp() {
        server = MockServer.start();
        PassportClientBase.clearCurrentPassportIdentity();
        TestLogin.login(server, "13900000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The amount shown on row i of the visible tab's list. */
    private static String amount(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvAmount)).getText().toString();
    }

    @Test
    public void memberSeesPointsCouponsAndRedPackets() {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // Usable points: 300 earned - 100 spent; the frozen and expired records do not count.
        Ui.await(() -> "可用积分：200".equals(Ui.text(a, R.id.integration_account)));
        assertEquals(4, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        Ui.click(a, R.id.integral_rule);
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(TBSActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(Params.INTEGRAL_RULE, rule.getStringExtra("url"));

        FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps no tab buttons to tap, so the tab is chosen as a tap on it would.
        tabs.setCurrentTab(1);
        Ui.await(() -> a.findViewById(R.id.lvCommon) != null
                && ((ListView) a.findViewById(R.id.lvCommon)).getAdapter() != null);
        ListView coupons = (ListView) a.findViewById(R.id.lvCommon);
        assertEquals(3, coupons.getAdapter().getCount());
        assertEquals("¥50.00元", amount(coupons, 0));
        assertEquals("9.0折", amount(coupons, 1));

        tabs.setCurrentTab(2);
        Ui.await(() -> {
            ListView l = (ListView) a.findViewById(R.id.lvCommon);
            return l != null && l != coupons && l.getAdapter() != null;
        });
        ListView packets = (ListView) a.findViewById(R.id.lvCommon);
        assertEquals(2, packets.getAdapter().getCount());
        assertEquals("¥20.00元", amount(packets, 0));
    }
}
