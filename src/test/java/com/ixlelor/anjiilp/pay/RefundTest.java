/*
 * Drives the refund screens and checks what the server's PayHandlers area records. setUp logs in
 * the customer and keeps the first waybill of a to-send order. refundScreen wraps that waybill in
 * the intent the refund button sends, and the pay type decides the flow: 1 applies directly, and 2
 * goes on to bank and Alipay account tabs. Every application made through the screens ends with
 * onlyRefund, which insists exactly one refund reached the server. The list-and-detail test
 * instead files its refund by posting JSON to the apply endpoint, then reads it back through the
 * tabs and the detail screen.
 */
package com.ixlelor.anjiilp.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CancelTransportDetailActivity;
import com.ixlelor.anjiilp.activity.ExtraMoneyAndRefundV2Activity;
import com.ixlelor.anjiilp.activity.RefundActivity;
import com.ixlelor.anjiilp.activity.RefundOffLineActivity;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.PayHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Refunds: applying online or to a bank or Alipay account, the account forms' checks, the list and the detail. */
public class RefundTest extends Rig {
    /**
     * Server-side record of the waybill. The online test reads its refundStatus after applying, so
     * it is the object the server's refund handling updates.
     */
    private OrderHandlers.WayBillRec wayBill;

    @Before
    public void setUp() {
        State.Member member = login(CUSTOMER);
        // The order is looked up in the TO_SEND state, and only its first waybill is refunded in
        // every test.
        wayBill = order(member, OrderHandlers.TO_SEND).wayBillDTOList.get(0);
    }

    /** The refund screen as the waybill's refund button opens it. */
    private RefundActivity refundScreen(int orderPayType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class);
        // RefundActivity reads the waybill from this extra as the app's WayBill model, so the
        // server record is converted with asApp first.
        i.putExtra("wayBillObject", asApp(wayBill, WayBill.class));
        // With 1 the button reads "sure" and applies at once. With 2 it reads "next" and opens
        // RefundOffLineActivity for account details.
        i.putExtra("orderPayType", orderPayType);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any typing.
        return Robolectric.buildActivity(RefundActivity.class, i).setup().get();
    }

    private PayHandlers.Refund onlyRefund() {
        // Asserting the count first makes a missing or duplicate application fail here, instead of
        // reading the wrong element.
        assertEquals(1, server.area(PayHandlers.class).refunds.size());
        return server.area(PayHandlers.class).refunds.get(0);
    }

    /**
     * Only types and taps. The request finishes later, so callers wait on finishing or a toast
     * themselves.
     */
    private static void apply(RefundActivity refund, String amount, String reason) {
        type(refund, R.id.account_price, amount);
        type(refund, R.id.resfund_des_editview, reason);
        tap(refund.findViewById(R.id.sureBtn));
    }

    @Test
    public void userAppliesForARefundOfAnOnlinePayment() {
        RefundActivity refund = refundScreen(1);
        assertEquals(refund.getString(R.string.sure), text(refund, R.id.sureBtn));
        apply(refund, "100", "行程有变");
        // The screen finishes only after a successful reply, so the toast and server checks below
        // see the stored refund.
        await(refund::isFinishing);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100", onlyRefund().applyAmount);
        assertEquals("行程有变", onlyRefund().applyReason);
        // The server marks the waybill as pending once the refund is filed.
        assertEquals("待处理", wayBill.refundStatus);
    }

    @Test
    public void aWaybillCannotBeRefundedTwice() {
        // Reuses the first test to leave one refund on record, then opens a second screen on the
        // same waybill.
        userAppliesForARefundOfAnOnlinePayment();
        RefundActivity again = refundScreen(1);
        apply(again, "50", "再次申请");
        // A second application is refused with the already-applied toast. The screen stays open
        // and the count stays at one.
        await(() -> "已申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, server.area(PayHandlers.class).refunds.size());
    }

    /** Fills the refund screen for an offline payment and goes on to the account tabs. */
    private RefundOffLineActivity accountTabs() {
        RefundActivity refund = refundScreen(2);
        assertEquals(refund.getString(R.string.next), text(refund, R.id.sureBtn));
        apply(refund, "500", "改走其他方式");
        // The amount and reason typed here travel on to the account screen: the bank test finds
        // this reason on the stored refund.
        return next(refund, RefundOffLineActivity.class);
    }

    private void submitExpecting(View form, String message) {
        tap(form.findViewById(R.id.sureBtn));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankAccountFormChecksEachFieldThenApplies() {
        RefundOffLineActivity screen = accountTabs();
        // The decor view is the form root, so findViewById reaches the fields of whichever tab is
        // showing.
        View form = screen.getWindow().getDecorView();
        // Submitting is refused, one toast at a time, for the first blank field in the order real
        // name, bank, account number. Nothing is sent until all three are filled.
        submitExpecting(form, "请填写开户真实姓名");
        type(form, R.id.make_Account_real_name, "张伟");
        submitExpecting(form, "请填写开户银行");
        type(form, R.id.Account_real_bank, "中国银行上海分行");
        submitExpecting(form, "请填写银行账号");
        type(form, R.id.bank_account, "6216610000000001");
        tap(form.findViewById(R.id.sureBtn));
        await(screen::isFinishing);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        // A bank-account refund is stored with refundBankType "1" and carries the waybill id from
        // the refund screen.
        assertEquals("1", onlyRefund().refundBankType);
        assertEquals("张伟", onlyRefund().accountName);
        assertEquals("中国银行上海分行", onlyRefund().depositBank);
        assertEquals("改走其他方式", onlyRefund().applyReason);
        assertEquals(wayBill.wayBillId, (int) onlyRefund().wayBillIds.get(0));
    }

    @Test
    public void alipayAccountFormChecksEachFieldThenApplies() {
        RefundOffLineActivity screen = accountTabs();
        View form = screen.getWindow().getDecorView();
        ((TabHost) form.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The same in-order checks apply here, first the account name and then the account. This
        // tab stores refundBankType "2".
        submitExpecting(form, "请填写支付宝账号名");
        type(form, R.id.zfb_account_name, "张伟");
        submitExpecting(form, "请填写支付宝账号");
        type(form, R.id.zfb_account, "zhangwei@example.com");
        tap(form.findViewById(R.id.sureBtn));
        await(screen::isFinishing);
        assertEquals("2", onlyRefund().refundBankType);
        assertEquals("zhangwei@example.com", onlyRefund().accountNumber);
    }

    @Test
    public void userSeesARefundAndItsDetail() throws Exception {
        // Asked for earlier when cancelling the transport (reason code 2).
        String token = PassportClientBase.GetCurrentPassportIdentity(RuntimeEnvironment.getApplication()).getAccess_token();
        HttpURLConnection apply = (HttpURLConnection) new URL(server.url() + "ilprs/personal/refund/apply?access_token="
                + token).openConnection();
        apply.setDoOutput(true);
        apply.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = apply.getOutputStream()) {
            // The reason goes as a code, with a free-text remark, and waybillIds as a string array
            // holding the one waybill id.
            out.write(("{\"applyReason\":\"2\",\"applyRemark\":\"车型填错\",\"waybillIds\":[\"" + wayBill.wayBillId + "\"]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, apply.getResponseCode());

        // tabIndex 1 opens the tabs on the refund list, which loads the refund just filed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExtraMoneyAndRefundV2Activity.class).putExtra("tabIndex", 1);
        ExtraMoneyAndRefundV2Activity tabs = Robolectric.buildActivity(ExtraMoneyAndRefundV2Activity.class, i).setup().get();
        ListView list = tabs.findViewById(R.id.list);
        // The list fills after a server reply, so the test waits for its single row.
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("待处理", text(row, R.id.refund_state));
        // The row shows the waybill's brand and car type joined with no separator.
        assertEquals(wayBill.brandName + wayBill.carType, text(row, R.id.car_brand_type));

        shadowOf(list).performItemClick(0);
        // Clicking the row opens the detail screen, which also loads from the server before its
        // fields appear.
        CancelTransportDetailActivity detail = next(tabs, CancelTransportDetailActivity.class);
        await(() -> detail.findViewById(R.id.cancel_reason_tv) != null);
        // The detail shows the text for reason code 2, the remark as sent, and one waybill row.
        assertEquals("车辆信息填写错误", text(detail, R.id.cancel_reason_tv));
        assertEquals("车型填错", text(detail, R.id.cancel_des_tv));
        assertEquals(1, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
    }
}
