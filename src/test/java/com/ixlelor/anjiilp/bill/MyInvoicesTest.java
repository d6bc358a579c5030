/*
 * Checks the my-invoices list and detail screens against applications filed through BillRig. Each
 * test then sets the stored Application's fields directly to the state it tests. Lists fill after
 * the server replies, so the tests await adapter counts before reading rows. One test cancels a
 * waiting application through a confirm dialog and checks both the server's records and the
 * refreshed row. The others tap a row and read BillDetailActivity for a made-out or a cancelled
 * application.
 */
package com.ixlelor.anjiilp.bill;

import android.view.View;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.BillDetailActivity;
import com.ixlelor.anjiilp.activity.MyBillActivity;
import com.ixlelor.anjiilp.server.BillHandlers;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的发票: the applications, cancelling one, and an application's detail with its orders. */
public class MyInvoicesTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000103");
    }

    @Test
    public void waitingApplicationIsCancelled() {
        OrderHandlers.OrderRec order = BillRig.paidOrder(server, member, 1);
        BillHandlers.Application filed = BillRig.application(server, member, order);
        MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        View first = row(list, 0);
        // A freshly filed application is listed as waiting, with its sequence in the id label.
        assertTrue(text(first, R.id.bill_id).contains(filed.invoiceApplySeq));
        assertEquals("待开具", text(first, R.id.bill_status));

        tap(first.findViewById(R.id.cancel));
        assertEquals("确定取消发票?", text(dialog(screen), R.id.title));
        // The left button of the confirm dialog is the one that confirms the cancel.
        dialogTap(screen, R.id.left);
        await(() -> "取消发票成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling sets the application's status to "3" on the server.
        assertEquals("3", filed.invoiceStatus);
        // The order's link to the application is cleared back to 0.
        assertEquals(0, order.invoiceApplyId);
        // The row refreshes on its own to "已取消", and its cancel button is then hidden.
        await(() -> "已取消".equals(text(row(list, 0), R.id.bill_status)));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void noApplicationsSaySo() {
        MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        // The info view may not exist until the reply arrives, so it is checked for null before
        // isShown().
        await(() -> screen.findViewById(R.id.info_tv) != null && screen.findViewById(R.id.info_tv).isShown());
        assertEquals("暂时没有我的发票数据", text(screen, R.id.info_tv));
        assertEquals("我的发票", text(screen, R.id.actionbar_title));
    }

    @Test
    public void madeOutInvoiceShowsItsNumberParcelAndOrders() {
        OrderHandlers.OrderRec one = BillRig.paidOrder(server, member, 1);
        OrderHandlers.OrderRec two = BillRig.paidOrder(server, member, 3);
        BillHandlers.Application filed = BillRig.application(server, member, one, two);
        // Status "1" with invoiceCancel 0 stands for an invoice already made out; the number and
        // parcel fields are what the detail screen must show.
        filed.invoiceStatus = "1";
        filed.invoiceApplyStatusName = "已开具";
        filed.invoiceCancel = 0;
        filed.invoiceSeq = "04400777";
        filed.expressCompanyName = "顺丰速运";
        filed.expressNumber = "SF0000000001";
        MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        // A made-out application offers no cancel button.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.cancel).getVisibility());

        tapRow(list, 0);
        BillDetailActivity detail = next(screen, BillDetailActivity.class);
        // The detail screen fills from a server reply, so the invoice number is awaited.
        await(() -> detail.findViewById(R.id.bill_num) != null && text(detail, R.id.bill_num).contains("04400777"));
        assertTrue(text(detail, R.id.logistics_name).contains("顺丰速运"));
        assertTrue(text(detail, R.id.logistics_num).contains("SF0000000001"));
        assertTrue(text(detail, R.id.bill_amount).contains(filed.invoiceApplyAmount));
        // The cancel-reason section stays hidden for an application that was not cancelled.
        assertEquals(View.GONE, detail.findViewById(R.id.cancel_reasons_ll).getVisibility());
        ListView orders = detail.findViewById(R.id.list);
        await(() -> orders.getAdapter().getCount() == 2);
        // The detail lists the second order first.
        assertTrue(text(row(orders, 0), R.id.order_num).contains(two.orderSeq));
    }

    @Test
    public void cancelledInvoiceShowsTheReason() {
        BillHandlers.Application filed = BillRig.application(server, member, BillRig.paidOrder(server, member, 1));
        // Status "3" marks the application cancelled, and approvalRemark is the reason the detail
        // screen must show.
        filed.invoiceStatus = "3";
        filed.approvalRemark = "抬头与订单不符";
        MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        BillDetailActivity detail = next(screen, BillDetailActivity.class);
        await(() -> detail.findViewById(R.id.cancel_reasons_ll) != null
                && detail.findViewById(R.id.cancel_reasons_ll).getVisibility() == View.VISIBLE);
        assertEquals("抬头与订单不符", text(detail, R.id.cancel_reason_tv));
    }
}
