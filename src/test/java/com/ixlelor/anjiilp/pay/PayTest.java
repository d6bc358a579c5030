/*
 * Pays the single to-pay order made in setUp through the pay centre, which is reached as a user
 * reaches it: from the to-pay tab's row. Payment results depend on the SDKs: a paid Alipay answer
 * needs PayTask.testPaymentsSucceed, which one test sets and tearDown clears. After each attempt,
 * onlyPay reads the one pay record from the server's pay area, so its payFrom, status and sequence
 * can be checked against what the app showed and sent.
 */
package com.ixlelor.anjiilp.pay;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.activity.UnionPayActivity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.UnionPay;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.PayHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order in the pay centre: Alipay, WeChat and UnionPay answer unpaid; a paid answer completes it. */
public class PayTest extends Rig {
    private State.Member member;
    private OrderHandlers.OrderRec order;

    @Before
    public void setUp() {
        member = login(CUSTOMER);
        // Each test starts with exactly one order to pay, and the to-pay tab must list it alone.
        order = order(member, OrderHandlers.TO_PAY);
    }

    @After
    public void tearDown() {
        PayTask.testPaymentsSucceed = false;
    }

    /** The pay centre, opened from the to-pay row's button in the order tabs. */
    private PayCenterActivity payCentre() {
        // Tab index 1 is the to-pay tab, whose fragment is tagged with its title.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", 1);
        OrderV2Activity tabs = Robolectric.buildActivity(OrderV2Activity.class, i).setup().get();
        await(() -> tabs.getSupportFragmentManager().findFragmentByTag("待付款") != null
                && tabs.getSupportFragmentManager().findFragmentByTag("待付款").getView() != null);
        ListView list = tabs.getSupportFragmentManager().findFragmentByTag("待付款").getView().findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        // The transport_track button on a to-pay row opens the pay centre.
        tap(row(list, 0).findViewById(R.id.transport_track));
        PayCenterActivity pay = next(tabs, PayCenterActivity.class);
        // The pay centre gets the whole order, parcelled as orderobject.
        assertEquals(order.orderSeq, ((MyOrder) pay.getIntent().getParcelableExtra("orderobject")).getOrderSeq());
        return pay;
    }

    private PayHandlers.PayRec onlyPay() {
        // Exactly one pay record must exist; no record or a second one fails here.
        assertEquals(1, server.area(PayHandlers.class).pays.size());
        return server.area(PayHandlers.class).pays.values().iterator().next();
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysToPay() {
        PayCenterActivity pay = payCentre();
        assertEquals("需支付:¥" + order.finialPrice + "元", text(pay, R.id.tv_finalPrice));
        tap(pay.findViewById(R.id.alipay));
        tap(pay.findViewById(R.id.pay_now));
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The record has payFrom 4 for Alipay and keeps status 0, so the order stays TO_PAY.
        assertEquals("4", onlyPay().payFrom);
        assertEquals(0, onlyPay().payStatus);
        assertEquals(OrderHandlers.TO_PAY, order.state);
    }

    @Test
    public void weChatAnswersUnpaidOnTheResultScreen() {
        PayCenterActivity pay = payCentre();
        tap(pay.findViewById(R.id.weixin));
        tap(pay.findViewById(R.id.pay_now));
        WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
        // The WeChat result screen shows the failure as a toast and closes itself.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // WeChat payments are recorded with payFrom 1.
        assertEquals("1", onlyPay().payFrom);
        assertEquals(OrderHandlers.TO_PAY, order.state);
    }

    @Test
    public void unionPayAnswersUnpaid() {
        PayCenterActivity pay = payCentre();
        tap(pay.findViewById(R.id.unionpay));
        // nongye picks the bank whose channel code is checked as ABC below.
        tap(pay.findViewById(R.id.nongye));
        tap(pay.findViewById(R.id.pay_now));
        UnionPayActivity union = next(pay, UnionPayActivity.class);
        UnionPay sent = (UnionPay) union.getIntent().getSerializableExtra("unionPay");
        assertEquals("ABC", sent.channelCode);
        // The amount is in cents: a final price of 2900 gives 290000.
        assertEquals(Integer.parseInt(order.finialPrice) * 100, sent.amount);
        // The UnionPay order id is the server's pay sequence, which ties the bank's answer to the
        // record.
        assertEquals(onlyPay().paySeq, sent.merOrderId);

        // The UnionPay screen starts the bank's PayActivity for a result. That activity is built
        // from the same intent, and its result is handed back as unpaid.
        ShadowActivity.IntentForResult toBank = shadowOf(union).getNextStartedActivityForResult();
        PayActivity bank = Robolectric.buildActivity(PayActivity.class, toBank.intent).setup().get();
        returnResult(union, toBank.intent, bank);
        assertEquals("支付失败", text(union, R.id.pay_state));
        assertEquals(0, onlyPay().payStatus);
    }

    @Test
    public void aPaidOrderIsMarkedPaidAndOffersTheNextSteps() {
        PayTask.testPaymentsSucceed = true;
        PayCenterActivity pay = payCentre();
        tap(pay.findViewById(R.id.alipay));
        tap(pay.findViewById(R.id.pay_now));
        // A paid Alipay answer also lands on the WeChat result screen. The record is marked paid,
        // and the order moves to TO_SEND.
        WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
        assertEquals(1, onlyPay().payStatus);
        assertEquals(OrderHandlers.TO_SEND, order.state);

        // The completion dialog is found by its order_complete tag. Here its right button offers
        // the bill, while in DifferenceTest it offers a look at the order.
        DialogFragment done = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("order_complete");
        View dialog = done.getDialog().getWindow().getDecorView();
        assertEquals(result.getString(R.string.order_complete), text(dialog, R.id.title));
        assertEquals(result.getString(R.string.to_draw_bill), text(dialog, R.id.right));
        tap(dialog.findViewById(R.id.right));
        // The bill screen gets the order's sequence as OrderSeq.
        Intent next = started(result, PayOrderList.class);
        assertEquals(order.orderSeq, next.getStringExtra("OrderSeq"));
    }

    @Test
    public void theWayToPayMustBeChosenAndACardNeedsABank() {
        PayCenterActivity pay = payCentre();
        // With no way to pay chosen, pay_now only shows a toast.
        tap(pay.findViewById(R.id.pay_now));
        assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());

        tap(pay.findViewById(R.id.creatcard));
        // Choosing a card shows the bank list in scroo.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.scroo).getVisibility());
        tap(pay.findViewById(R.id.pay_now));
        assertTrue("请选择银行".equals(alert()));
        // A card without a bank is stopped before any pay record is made on the server.
        assertTrue(server.area(PayHandlers.class).pays.isEmpty());

        tap(pay.findViewById(R.id.weixin));
        // Switching to WeChat hides the bank list again.
        assertEquals(View.GONE, pay.findViewById(R.id.scroo).getVisibility());
    }
}
