/*
 * Drives the order detail screens against the test server for one logged-in customer, each test
 * making an order in a chosen state and then reading both the screen and the server's record of
 * that order. The detail helper opens the full detail screen and waits for the order number, so
 * every assertion after it sees loaded data. The tests read fields such as state straight off the
 * record that order() returned. They expect changes the screen asks the server for to show there.
 */
package com.ixlelor.anjiilp.order;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CancelTransporationActivity;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import com.ixlelor.anjiilp.activity.PdfViewActivity;
import com.ixlelor.anjiilp.activity.TransportDetailActivity;
import com.ixlelor.anjiilp.models.MyOrderDTO;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail: cancel an unpaid order, choose cars to stop, the simple detail, the contract files. */
public class OrderDetailTest extends Rig {
    /**
     * Logged in before each test; order() uses it to make orders for this customer.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login(CUSTOMER);
    }

    /** The detail as a list row opens it, once the order is shown. */
    private OrderDetailActivity detail(OrderHandlers.OrderRec o) {
        // The type ALL matches what a row tap in the all-orders tab passes, as OrderTabsTest
        // checks.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", o.orderId).putExtra("type", "ALL");
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // The null check guards a poll made before the view exists. The order number containing
        // orderSeq tells that the server's answer has been bound.
        await(() -> screen.findViewById(R.id.order_num) != null
                && text(screen, R.id.order_num).contains(o.orderSeq));
        return screen;
    }

    @Test
    public void unpaidOrderIsCancelled() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_PAY);
        OrderDetailActivity screen = detail(o);
        // The total is the final price behind a yuan sign, with nothing else around it.
        assertEquals("¥" + o.finialPrice, text(screen, R.id.total_price));
        assertEquals(screen.getString(R.string.cancel_order), text(screen, R.id.cancel_order));
        tap(screen.findViewById(R.id.cancel_order));
        // Confirms the cancel in the dialog; the toast and the state checked next show that left
        // is the confirming button here.
        dialogTap(screen, R.id.left);
        await(() -> "订单作废成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's record moved to CANCELLED, and the screen then closed itself.
        assertEquals(OrderHandlers.CANCELLED, o.state);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderPaidMeanwhileIsNotCancelled() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_PAY);
        OrderDetailActivity screen = detail(o);
        // The order is paid on the server after the screen has loaded, so the screen still offers
        // the cancel and only the server's answer can refuse it.
        server.area(OrderHandlers.class).markPaid(o, 1);
        tap(screen.findViewById(R.id.cancel_order));
        dialogTap(screen, R.id.left);
        // The refusal comes as an alert. markPaid has moved the order from TO_PAY to TO_SEND, and
        // the cancel did not undo that.
        await(() -> "订单已支付，不能作废".equals(alert()));
        assertEquals(OrderHandlers.TO_SEND, o.state);
    }

    @Test
    public void cancellingTransportNeedsAChosenCar() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_SEND);
        OrderDetailActivity screen = detail(o);
        // For an order waiting to be sent, the same button reads as cancel transportation.
        assertEquals(screen.getString(R.string.cancel_transportation), text(screen, R.id.cancel_order));
        tap(screen.findViewById(R.id.cancel_order));
        // With no car ticked, the tap only shows a toast and starts nothing.
        assertEquals(screen.getString(R.string.please_choose_cancel_waybill), ShadowToast.getTextOfLatestToast());
        ListView cars = screen.findViewById(R.id.list);
        assertEquals(2, cars.getAdapter().getCount());
        ((CheckBox) row(cars, 1).findViewById(R.id.choose)).setChecked(true);
        tap(screen.findViewById(R.id.cancel_order));
        // The chosen waybills reach the cancel screen inside the order parcelled as object, with
        // their ids as strings: ticking row 1 gives the id of wayBillDTOList.get(1) as text.
        MyOrderDTO chosen = started(screen, CancelTransporationActivity.class).getParcelableExtra("object");
        assertEquals(1, chosen.getCancelTransportWaybillIds().size());
        assertEquals(String.valueOf(o.wayBillDTOList.get(1).wayBillId), chosen.getCancelTransportWaybillIds().get(0));
    }

    @Test
    public void contractIsDownloadedAndShown() {
        OrderDetailActivity screen = detail(order(member, OrderHandlers.TO_SEND));
        // The contract is reached through the satisfaction_survey view. Once the file is fetched
        // and parsed, the PDF view counts one page.
        tap(screen.findViewById(R.id.satisfaction_survey));
        PdfViewActivity pdf = next(screen, PdfViewActivity.class);
        PDFView view = pdf.findViewById(R.id.pdf_view);
        await(() -> view.getPageCount() == 1);
    }

    @Test
    public void handOverFileNotYetMadeShowsTheLabel() {
        OrderDetailActivity screen = detail(order(member, OrderHandlers.TO_SEND));
        ListView cars = screen.findViewById(R.id.list);
        // Row 0's hand-over file does not exist for this order. The viewer still opens, shows an
        // alert with that title and keeps zero pages.
        tap(row(cars, 0).findViewById(R.id.transfer_info));
        PdfViewActivity pdf = next(screen, PdfViewActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "交接信息未生成。".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.pdf_view)).getPageCount());
    }

    @Test
    public void transportLinkOpensTheTracking() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.IN_TRANSPORT);
        OrderDetailActivity screen = detail(o);
        // see_detail leads to the tracking screen. Once loaded, that screen shows the first
        // waybill's VIN in its frame number.
        tap(screen.findViewById(R.id.see_detail));
        TransportDetailActivity tracking = next(screen, TransportDetailActivity.class);
        await(() -> text(tracking, R.id.frame_number).contains(o.wayBillDTOList.get(0).vin));
    }

    @Test
    public void simpleDetailAddsThePriceDifference() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_RECEIVE);
        // Set on the server record before the screen asks for it, so the simple detail gets the
        // difference together with the order.
        o.priceDifference = 200;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailSimpleActivity.class)
                .putExtra("orderId", o.orderId).putExtra("type", "WAITFORRECEIVECAR");
        OrderDetailSimpleActivity screen = Robolectric.buildActivity(OrderDetailSimpleActivity.class, i).setup().get();
        // The expected total is the final price plus the difference, put into order_price1; a
        // final price of 2900, say, would be expected as 3100 in that format.
        String total = String.format(screen.getString(R.string.order_price1), Integer.parseInt(o.finialPrice) + 200);
        await(() -> screen.findViewById(R.id.total_price) != null
                && total.equals(text(screen, R.id.total_price)));
        assertTrue(text(screen, R.id.order_num).contains(o.orderSeq));
    }
}
