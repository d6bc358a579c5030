/*
 * Checks the member's wallet screen against the test server's data: the usable-points balance and
 * points list, the link to the points-rule page, then the coupon and red-packet tabs with their
 * amount formats. The second test changes one stored discount before the screen is built, so the
 * page's first load already reads the changed value.
 */
package com.ixlelor.anjiilp.user;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CouponActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import com.ixlelor.anjiilp.server.UserHandlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends Rig {
    @Before
    public void setUp() {
        // Each test runs logged in as the same member, so the wallet screen loads that member's
        // records.
        login("13900000001");
    }

    @Test
    public void memberSeesPointsCouponsAndRedPackets() {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // Usable points: 300 earned - 100 spent; the frozen and expired records do not count.
        await(() -> "可用积分：200".equals(text(a, R.id.integration_account)));
        assertEquals(4, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        tap(a.findViewById(R.id.integral_rule));
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(TBSActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(Params.INTEGRAL_RULE, rule.getStringExtra("url"));

        FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps no tab buttons to tap, so the tab is chosen as a tap on it would.
        tabs.setCurrentTab(1);
        // Switching tabs builds the coupon page's list afterwards, so the test waits until the
        // view exists and has an adapter before counting rows.
        await(() -> a.findViewById(R.id.lvCommon) != null
                && ((ListView) a.findViewById(R.id.lvCommon)).getAdapter() != null);
        ListView coupons = (ListView) a.findViewById(R.id.lvCommon);
        assertEquals(3, coupons.getAdapter().getCount());
        // Row 0 is a cash coupon, shown with the yuan sign and two decimals; row 1 is a rate,
        // shown in tenths with one decimal.
        assertEquals("¥50.00元", rowText(coupons, 0, R.id.tvAmount));
        assertEquals("9.0折", rowText(coupons, 1, R.id.tvAmount));

        tabs.setCurrentTab(2);
        await(() -> {
            ListView l = (ListView) a.findViewById(R.id.lvCommon);
            // Both tabs use the same list id, so the wait also requires a ListView other than the
            // coupon tab's; without that the old list would pass at once.
            return l != null && l != coupons && l.getAdapter() != null;
        });
        ListView packets = (ListView) a.findViewById(R.id.lvCommon);
        assertEquals(2, packets.getAdapter().getCount());
        assertEquals("¥20.00元", rowText(packets, 0, R.id.tvAmount));
    }

    @Test
    public void aCouponRateShowsItsTenthsExactly() {
        // In double arithmetic 0.57 × 10 is 5.699999999999999, so a display that cut the digits
        // rather than rounding would read 5.6; the assertion below expects 5.7.
        server.area(UserHandlers.class).discounts.get(1).calAmountDisplay = 0.57;
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        await(() -> a.findViewById(R.id.lvCommon) != null
                && ((ListView) a.findViewById(R.id.lvCommon)).getAdapter() != null);
        assertEquals("5.7折", rowText((ListView) a.findViewById(R.id.lvCommon), 1, R.id.tvAmount));
    }
}
