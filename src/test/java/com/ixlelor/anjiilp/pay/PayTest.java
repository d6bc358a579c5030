package com.ixlelor.anjiilp.pay;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.activity.UnionPayActivity;
import com.ixlelor.anjiilp.models.UnionPay;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.PayHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order in the pay centre: Alipay, WeChat and UnionPay answer unpaid; a paid answer completes it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MockServer server;
    private State.Member member;
    private OrderHandlers.OrderRec order;

    @Before
    public void setUp() {
        server = MockServer.start();
        member = PayRig.login(server);
        order = PayRig.order(server, member, OrderHandlers.TO_PAY);
    }

    @After
    public void tearDown() {
        PayTask.testPaymentsSucceed = false;
        server.stop();
    }

    /** The pay centre, opened from the to-pay row's button in the order tabs. */
    private PayCenterActivity payCentre() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", 1);
        OrderV2Activity tabs = Robolectric.buildActivity(OrderV2Activity.class, i).setup().get();
        PayRig.await(() -> tabs.getSupportFragmentManager().findFragmentByTag("待付款") != null
                && tabs.getSupportFragmentManager().findFragmentByTag("待付款").getView() != null);
        ListView list = tabs.getSupportFragmentManager().findFragmentByTag("待付款").getView().findViewById(R.id.list);
        PayRig.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        PayRig.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.transport_track));
        return PayRig.next(tabs, PayCenterActivity.class);
    }

    private PayHandlers.PayRec onlyPay() {
        assertEquals(1, server.area(PayHandlers.class).pays.size());
        return server.area(PayHandlers.class).pays.values().iterator().next();
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysToPay() {
        PayCenterActivity pay = payCentre();
        assertEquals("需支付:¥" + order.finialPrice + "元", PayRig.text(pay, R.id.tv_finalPrice));
        PayRig.tap(pay.findViewById(R.id.alipay));
        PayRig.tap(pay.findViewById(R.id.pay_now));
        PayRig.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", onlyPay().payFrom);
        assertEquals(0, onlyPay().payStatus);
        assertEquals(OrderHandlers.TO_PAY, order.state);
    }

    @Test
    public void weChatAnswersUnpaidOnTheResultScreen() {
        PayCenterActivity pay = payCentre();
        PayRig.tap(pay.findViewById(R.id.weixin));
        PayRig.tap(pay.findViewById(R.id.pay_now));
        WXPayEntryActivity result = PayRig.next(pay, WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertEquals("1", onlyPay().payFrom);
        assertEquals(OrderHandlers.TO_PAY, order.state);
    }

    @Test
    public void unionPayAnswersUnpaid() {
        PayCenterActivity pay = payCentre();
        PayRig.tap(pay.findViewById(R.id.unionpay));
        PayRig.tap(pay.findViewById(R.id.nongye));
        PayRig.tap(pay.findViewById(R.id.pay_now));
        UnionPayActivity union = PayRig.next(pay, UnionPayActivity.class);
        UnionPay sent = (UnionPay) union.getIntent().getSerializableExtra("unionPay");
        assertEquals("ABC", sent.channelCode);
        assertEquals(Integer.parseInt(order.finialPrice) * 100, sent.amount);
        assertEquals(onlyPay().paySeq, sent.merOrderId);

        ShadowActivity.IntentForResult toBank = shadowOf(union).getNextStartedActivityForResult();
        PayActivity bank = Robolectric.buildActivity(PayActivity.class, toBank.intent).setup().get();
        shadowOf(union).receiveResult(toBank.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("支付失败", PayRig.text(union, R.id.pay_state));
        assertEquals(0, onlyPay().payStatus);
    }

    @Test
    public void aPaidOrderIsMarkedPaidAndOffersTheNextSteps() {
        PayTask.testPaymentsSucceed = true;
        PayCenterActivity pay = payCentre();
        PayRig.tap(pay.findViewById(R.id.alipay));
        PayRig.tap(pay.findViewById(R.id.pay_now));
        WXPayEntryActivity result = PayRig.next(pay, WXPayEntryActivity.class);
        assertEquals(1, onlyPay().payStatus);
        assertEquals(OrderHandlers.TO_SEND, order.state);

        DialogFragment done = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("order_complete");
        View dialog = done.getDialog().getWindow().getDecorView();
        assertEquals(result.getString(R.string.order_complete), PayRig.text(dialog, R.id.title));
        assertEquals(result.getString(R.string.to_draw_bill), PayRig.text(dialog, R.id.right));
        PayRig.tap(dialog.findViewById(R.id.right));
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(PayOrderList.class.getName(), next.getComponent().getClassName());
        assertEquals(order.orderSeq, next.getStringExtra("OrderSeq"));
    }

    @Test
    public void theWayToPayMustBeChosenAndACardNeedsABank() {
        PayCenterActivity pay = payCentre();
        PayRig.tap(pay.findViewById(R.id.pay_now));
        assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());

        PayRig.tap(pay.findViewById(R.id.creatcard));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.scroo).getVisibility());
        PayRig.tap(pay.findViewById(R.id.pay_now));
        assertTrue(PayRig.alertShown("请选择银行"));
        assertTrue(server.area(PayHandlers.class).pays.isEmpty());

        PayRig.tap(pay.findViewById(R.id.weixin));
        assertEquals(View.GONE, pay.findViewById(R.id.scroo).getVisibility());
    }
}
