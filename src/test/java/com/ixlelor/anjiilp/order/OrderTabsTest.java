/*
 * Checks the order tabs screen and the order list screen against the test server for a customer
 * who has five orders before any test adds more. tabs opens the tabbed screen on one tab. list
 * finds that tab's fragment by its title and waits until the list has enough rows, not counting
 * the footer. Paging is driven by tapping the footer's container, which asks for the next page or
 * retries one that failed. allOrders walks nested fragment managers to reach the all-orders page,
 * wherever it is hosted.
 */
package com.ixlelor.anjiilp.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
import com.ixlelor.anjiilp.activity.OrderListActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.activity.TransportDetailActivity;
import com.ixlelor.anjiilp.fragment.AllOrdersV2Fragment;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.ixlelor.anjiilp.server.ApiError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order tabs: rows by state, next pages by the last row, a row's detail and the tracking button (the to-pay
 * row's button: pay.PayTest).
 */
public class OrderTabsTest extends Rig {
    /**
     * Logged in before each test; the server's orders for this member are what the tabs list.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login(CUSTOMER);
    }

    private OrderV2Activity tabs(int tabIndex) {
        // tabIndex picks the opening tab: these tests use 0 for all orders and 3 for tracking, and
        // PayTest opens 1 for to-pay.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", tabIndex);
        return Robolectric.buildActivity(OrderV2Activity.class, i).setup().get();
    }

    /** The list of the tab with this title, once it shows at least n rows. */
    private static ListView list(OrderV2Activity screen, String tab, int n) {
        // The fragment is tagged with its tab title and may not have a view yet, so both must
        // exist before its list is read.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tab) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tab).getView() != null);
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.list);
        // Footer views are counted by the adapter, so they are taken off before comparing with n.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= n);
        return list;
    }

    @Test
    public void allTabListsTheOrdersAndOpensOne() {
        OrderV2Activity screen = tabs(0);
        ListView list = list(screen, "全部", 5);
        // The server's list for the member has the newest order first, and the first row must show
        // that order.
        OrderHandlers.OrderRec newest = server.area(OrderHandlers.class).ordersOf(member.memberId).get(0);
        assertTrue(rowText(list, 0, R.id.order_num).contains(newest.orderSeq));
        // The row's time line also carries the order's state label.
        assertTrue(rowText(list, 0, R.id.order_time).contains("待评价"));
        tapRow(list, 0);
        Intent detail = started(screen, OrderDetailActivity.class);
        // A row tap passes the order id and type ALL, the same extras OrderDetailTest builds by
        // hand.
        assertEquals(newest.orderId, detail.getIntExtra("orderId", 0));
        assertEquals("ALL", detail.getStringExtra("type"));
    }

    @Test
    public void nextPagesFollowTheLastRowUntilNoMore() {
        OrderHandlers store = server.area(OrderHandlers.class);
        OrderHandlers.OrderRec seed = order(member, OrderHandlers.TO_PAY);
        // Seven more orders, each with the seed's sender and receiver and one car, push the list
        // past one page.
        for (int i = 0; i < 7; i++) {
            store.create(member.memberId, seed.senderDTO, seed.receiverDTO,
                    JsonParser.parseString("[{\"brandId\":\"1\",\"carNum\":1,\"lookLike\":1}]").getAsJsonArray(),
                    500020002, 500030002, null, 0);
        }
        ListView list = list(tabs(0), "全部", 10);
        // The first page stops at ten rows; the one extra adapter item is the footer.
        assertEquals(10, list.getAdapter().getCount() - 1);
        TextView footer = list.findViewById(R.id.loadstate_tv);
        // Tapping the footer's parent asks for the next page, which brings the list to 12 rows.
        tap((android.view.View) footer.getParent());
        await(() -> list.getAdapter().getCount() - 1 == 12);
        // The seed, made before the seven, is expected at index 11, the last row.
        assertEquals(seed.orderSeq, ((MyOrder) list.getAdapter().getItem(11)).getOrderSeq());
        tap((android.view.View) footer.getParent());
        // A further tap finds nothing more: the footer switches to its no-more text, and the count
        // stays at 12.
        await(() -> "无更多数据".equals(footer.getText().toString()));
        assertEquals(12, list.getAdapter().getCount() - 1);
    }

    @Test
    public void inTransportRowOpensTheTracking() {
        OrderHandlers.OrderRec moving = order(member, OrderHandlers.IN_TRANSPORT);
        OrderV2Activity screen = tabs(3);
        ListView list = list(screen, "运输跟踪", 1);
        // Only the order made here is in transport, so the tab holds exactly one row besides the
        // footer.
        assertEquals(1, list.getAdapter().getCount() - 1);
        // In this tab, the price field of a row shows the first waybill's VIN.
        assertTrue(rowText(list, 0, R.id.price).contains(moving.wayBillDTOList.get(0).vin));
        tap(row(list, 0).findViewById(R.id.transport_track));
        TransportDetailActivity tracking = next(screen, TransportDetailActivity.class);
        ListView stops = tracking.findViewById(R.id.list);
        // The tracking list shows two stops; the second is the place checked next.
        await(() -> stops.getAdapter().getCount() == 2);
        assertEquals("江苏省 苏州市 途经", rowText(stops, 1, R.id.placename_tv));
        assertTrue(text(tracking, R.id.frame_number).contains(moving.wayBillDTOList.get(0).vin));
    }

    @Test
    public void orderListScreenShowsAllOrdersOnItsFirstPage() {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await(() -> allOrders(screen.getSupportFragmentManager()) != null);
        // The page may sit in a nested fragment manager, so it is found by type through allOrders
        // rather than by tag.
        ListView list = allOrders(screen.getSupportFragmentManager()).getView().findViewById(R.id.list);
        // Its first page lists the customer's five orders plus the footer.
        await(() -> list.getAdapter().getCount() - 1 == 5);
    }

    /** The all-orders page among the screen's fragments, once it has its view. */
    private static Fragment allOrders(FragmentManager fm) {
        // Depth first: each fragment is checked, then its children, and the first all-orders page
        // that has a view wins. A null result keeps the awaiting caller polling.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof AllOrdersV2Fragment && f.getView() != null) {
                return f;
            }
            // Child managers are searched only for fragments that are added.
            Fragment inner = f.isAdded() ? allOrders(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void aPageTheServerRefusedCanBeAskedForAgain() {
        ListView list = list(tabs(0), "全部", 5);
        // A one-element array serves as a counter the lambda can change, since captured locals
        // must be effectively final.
        int[] asked = {0};
        // From here, every request for an all-orders page fails with ApiError, so the list cannot
        // grow.
        server.route("ilprs/order/all", c -> {
            asked[0]++;
            throw new ApiError("系统繁忙");
        });
        TextView footer = list.findViewById(R.id.loadstate_tv);
        String loading = footer.getContext().getString(R.string.loading);
        tap((android.view.View) footer.getParent());
        // The first request was made and failed, and the footer no longer shows the loading text,
        // which is when a retry can be tapped.
        await(() -> asked[0] == 1 && !loading.equals(footer.getText().toString()));
        tap((android.view.View) footer.getParent());
        // The second tap sends a second request, so the failed page was not taken as the end of
        // the list.
        await(() -> asked[0] == 2);
    }
}
