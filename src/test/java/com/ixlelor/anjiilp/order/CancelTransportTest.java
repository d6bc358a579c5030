package com.ixlelor.anjiilp.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.CancelTransporationActivity;
import com.ixlelor.anjiilp.activity.CancelTransportOffLineActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stopping the transport of chosen cars: a reason and the refund rules first; online or with an account. */
@RunWith(RobolectricTestRunner.class)
public class CancelTransportTest {
    private MockServer server;
    private OrderHandlers.OrderRec order;

    @Before
    public void setUp() {
        server = MockServer.start();
        State.Member member = OrderRig.login(server, OrderRig.MOBILE);
        order = OrderRig.order(server, member, OrderHandlers.TO_SEND);
    }

    @After
    public void tearDown() {
        OrderRig.finish(server);
    }

    /** The screen as the detail opens it: the order with its first car chosen. */
    private CancelTransporationActivity cancelScreen() {
        Gson gson = new Gson();
        MyOrderDTO dto = gson.fromJson(gson.toJson(order), MyOrderDTO.class);
        dto.getWayBillDTOList().get(0).setCheckCancelTransport(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CancelTransporationActivity.class).putExtra("object", dto);
        return Robolectric.buildActivity(CancelTransporationActivity.class, i).setup().get();
    }

    /** Opens the reasons and picks one. */
    private static void pickReason(Activity screen, int position) {
        OrderRig.await(() -> {
            OrderRig.tapBound(screen.findViewById(R.id.cancel_transpor_reason_ll));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null
                    && ShadowListPopupWindow.getLatestListPopupWindow().isShowing();
        });
        ListPopupWindow reasons = ShadowListPopupWindow.getLatestListPopupWindow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        reasons.performItemClick(position);
    }

    @Test
    public void paidOnlineAppliesTheRefundAfterTheChecks() {
        CancelTransporationActivity screen = cancelScreen();
        assertEquals(screen.getString(R.string.sure), OrderRig.text(screen, R.id.sureBtn));
        OrderRig.tapBound(screen.findViewById(R.id.sureBtn));
        assertEquals(screen.getString(R.string.please_choose_cancel_reason), OrderRig.alert());
        pickReason(screen, 1);
        assertEquals("车辆信息填写错误", OrderRig.text(screen, R.id.cancel_transpor_reason_type_tv));
        OrderRig.tapBound(screen.findViewById(R.id.sureBtn));
        assertEquals(screen.getString(R.string.xieyi_refund_error), OrderRig.alert());
        OrderRig.tapBound(screen.findViewById(R.id.refund_regulation_tv));
        assertEquals("退款规则", OrderRig.started(screen, TBSActivity.class).getStringExtra("title"));
        ((EditText) screen.findViewById(R.id.cancel_des)).setText("选错了车");
        ((CheckBox) screen.findViewById(R.id.had_read)).setChecked(true);
        OrderRig.tapBound(screen.findViewById(R.id.sureBtn));
        OrderRig.await(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待处理", order.wayBillDTOList.get(0).refundStatus);
        assertNull(order.wayBillDTOList.get(1).refundStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidOfflineTakesABankAccount() {
        order.orderPayType = 2;
        CancelTransporationActivity screen = cancelScreen();
        assertEquals(screen.getString(R.string.next), OrderRig.text(screen, R.id.sureBtn));
        pickReason(screen, 0);
        ((CheckBox) screen.findViewById(R.id.had_read)).setChecked(true);
        OrderRig.tapBound(screen.findViewById(R.id.sureBtn));
        Intent request = OrderRig.started(screen, CancelTransportOffLineActivity.class);
        assertEquals("1", request.getStringExtra("applyReason"));
        CancelTransportOffLineActivity account = Robolectric.buildActivity(CancelTransportOffLineActivity.class, request).setup().get();
        ((EditText) account.findViewById(R.id.make_Account_real_name)).setText("张伟");
        ((EditText) account.findViewById(R.id.Account_real_bank)).setText("工商银行");
        ((EditText) account.findViewById(R.id.bank_account)).setText("6222020200001234567");
        OrderRig.tapBound(account.findViewById(R.id.sureBtn));
        OrderRig.await(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertEquals("待处理", order.wayBillDTOList.get(0).refundStatus);
        OrderRig.returnResult(screen, request, account);
        assertTrue(screen.isFinishing());
    }
}
