/*
 * Tests stopping transport for chosen cars of an order. setUp logs in a customer and creates a
 * to-send order on the server. cancelScreen maps it into the app's MyOrderDTO with the first
 * waybill checked and opens the cancel screen the way the detail screen does. An online-paid order
 * applies the refund straight away once a reason is picked and the rules box is ticked. An
 * offline-paid one (orderPayType 2) goes on to an account screen whose result is handed back.
 * Assertions read refundStatus from the server record.
 */
package com.ixlelor.anjiilp.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CancelTransporationActivity;
import com.ixlelor.anjiilp.activity.CancelTransportOffLineActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stopping the transport of chosen cars: a reason and the refund rules first; online or with an account. */
public class CancelTransportTest extends Rig {
    /**
     * The server-side order record; refund assertions read its waybills after the request.
     */
    private OrderHandlers.OrderRec order;

    @Before
    public void setUp() {
        State.Member member = login(CUSTOMER);
        order = order(member, OrderHandlers.TO_SEND);
    }

    /** The screen as the detail opens it: the order with its first car chosen. */
    private CancelTransporationActivity cancelScreen() {
        MyOrderDTO dto = asApp(order, MyOrderDTO.class);
        // Only the first waybill is marked, so only that one should end up with a refund status.
        dto.getWayBillDTOList().get(0).setCheckCancelTransport(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CancelTransporationActivity.class).putExtra("object", dto);
        return Robolectric.buildActivity(CancelTransporationActivity.class, i).setup().get();
    }

    /** Opens the reasons and picks one. */
    private static void pickReason(Activity screen, int position) {
        // The tap is repeated inside await until the popup is showing, because one tap may come
        // before the reasons can be shown.
        await(() -> {
            tap(screen.findViewById(R.id.cancel_transpor_reason_ll));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null
                    && ShadowListPopupWindow.getLatestListPopupWindow().isShowing();
        });
        ListPopupWindow reasons = ShadowListPopupWindow.getLatestListPopupWindow();
        settle();
        reasons.performItemClick(position);
    }

    @Test
    public void paidOnlineAppliesTheRefundAfterTheChecks() {
        CancelTransporationActivity screen = cancelScreen();
        // An online-paid order labels the button "sure"; the offline test expects "next".
        assertEquals(screen.getString(R.string.sure), text(screen, R.id.sureBtn));
        tap(screen.findViewById(R.id.sureBtn));
        // The first check fails because no reason has been picked yet.
        assertEquals(screen.getString(R.string.please_choose_cancel_reason), alert());
        pickReason(screen, 1);
        assertEquals("车辆信息填写错误", text(screen, R.id.cancel_transpor_reason_type_tv));
        tap(screen.findViewById(R.id.sureBtn));
        // With a reason picked, the next check fails because the refund rules box is not yet
        // ticked.
        assertEquals(screen.getString(R.string.xieyi_refund_error), alert());
        tap(screen.findViewById(R.id.refund_regulation_tv));
        // The rules link opens the refund rules web page.
        assertEquals("退款规则", started(screen, TBSActivity.class).getStringExtra("title"));
        ((EditText) screen.findViewById(R.id.cancel_des)).setText("选错了车");
        ((CheckBox) screen.findViewById(R.id.had_read)).setChecked(true);
        tap(screen.findViewById(R.id.sureBtn));
        await(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待处理", order.wayBillDTOList.get(0).refundStatus);
        // The second waybill was not chosen, so it gets no refund status.
        assertNull(order.wayBillDTOList.get(1).refundStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidOfflineTakesABankAccount() {
        // orderPayType is set before the screen is built, because the screen reads it from the DTO
        // it gets at creation.
        order.orderPayType = 2;
        CancelTransporationActivity screen = cancelScreen();
        assertEquals(screen.getString(R.string.next), text(screen, R.id.sureBtn));
        pickReason(screen, 0);
        ((CheckBox) screen.findViewById(R.id.had_read)).setChecked(true);
        tap(screen.findViewById(R.id.sureBtn));
        Intent request = started(screen, CancelTransportOffLineActivity.class);
        // Picking reason position 0 sends applyReason "1", so reason codes are one higher than
        // their list position.
        assertEquals("1", request.getStringExtra("applyReason"));
        CancelTransportOffLineActivity account = Robolectric.buildActivity(CancelTransportOffLineActivity.class, request).setup().get();
        ((EditText) account.findViewById(R.id.make_Account_real_name)).setText("张伟");
        ((EditText) account.findViewById(R.id.Account_real_bank)).setText("工商银行");
        ((EditText) account.findViewById(R.id.bank_account)).setText("6222020200001234567");
        tap(account.findViewById(R.id.sureBtn));
        await(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertEquals("待处理", order.wayBillDTOList.get(0).refundStatus);
        // The account screen's result is handed back to the cancel screen, which then finishes.
        returnResult(screen, request, account);
        assertTrue(screen.isFinishing());
    }
}
