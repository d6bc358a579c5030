/*
 * Follows a price difference of 200 on an in-transport order from its row in the differences list,
 * through the pay centre, to a WeChat payment that the SDK reports as paid. The test then reads
 * the server's difference record. After the list screen pauses and resumes, it expects the list to
 * be empty.
 */
package com.ixlelor.anjiilp.pay;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ExtraMoneyAndRefundV2Activity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.PayHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The price differences (补差价) tab: a difference is listed and paid through the pay centre. */
public class DifferenceTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        member = login(CUSTOMER);
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset here to keep a later test from seeing payments
        // succeed.
        WXAPIFactory.testPaymentsSucceed = false;
    }

    @Test
    public void userPaysAPriceDifferenceByWeChat() {
        WXAPIFactory.testPaymentsSucceed = true;
        OrderHandlers.OrderRec order = order(member, OrderHandlers.IN_TRANSPORT);
        ActivityController<ExtraMoneyAndRefundV2Activity> tabs =
                Robolectric.buildActivity(ExtraMoneyAndRefundV2Activity.class).setup();
        ListView list = tabs.get().findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals(String.format(tabs.get().getString(R.string.order_num), order.orderSeq), text(row, R.id.order_num));
        // The row's price is the 200 difference the server holds for this order.
        assertEquals(String.format(tabs.get().getString(R.string.money), "200"), text(row, R.id.price));

        // On this row, the transport_track button leads to payment.
        tap(row.findViewById(R.id.transport_track));
        PayCenterActivity pay = next(tabs.get(), PayCenterActivity.class);
        assertEquals("需支付:¥200元", text(pay, R.id.tv_finalPrice));
        tap(pay.findViewById(R.id.weixin));
        tap(pay.findViewById(R.id.pay_now));
        WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
        PayHandlers.Difference difference = server.area(PayHandlers.class).differences.get(0);
        await(() -> difference.paid);
        // pricePayed records the final price plus the difference, as a string.
        assertEquals(String.valueOf(Integer.parseInt(order.finialPrice) + 200), difference.pricePayed);
        DialogFragment done = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("order_complete");
        assertEquals(result.getString(R.string.to_see_order),
                text(done.getDialog().getWindow().getDecorView(), R.id.right));

        // Pausing and resuming make the screen load its list again, and the paid difference is
        // gone from it.
        tabs.pause().resume();
        await(() -> list.getAdapter().getCount() == 0);
    }
}
