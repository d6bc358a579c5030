package com.ixlelor.anjiilp.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailActivity;
import com.ixlelor.anjiilp.activity.OrderListActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.activity.TransportDetailActivity;
import com.ixlelor.anjiilp.fragment.AllOrdersV2Fragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order tabs: rows by state, next pages by the last row, a row's detail and the tracking button. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabsTest {
    private MockServer server;
    private State.Member member;

    @Before
    public void setUp() {
        server = MockServer.start();
        member = OrderRig.login(server, OrderRig.MOBILE);
    }

    @After
    public void tearDown() {
        OrderRig.finish(server);
    }

    private OrderV2Activity tabs(int tabIndex) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", tabIndex);
        return Robolectric.buildActivity(OrderV2Activity.class, i).setup().get();
    }

    /** The list of the tab with this title, once it shows at least n rows. */
    private static ListView list(OrderV2Activity screen, String tab, int n) {
        OrderRig.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tab) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tab).getView() != null);
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.list);
        OrderRig.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= n);
        return list;
    }

    @Test
    public void allTabListsTheOrdersAndOpensOne() {
        OrderV2Activity screen = tabs(0);
        ListView list = list(screen, "全部", 5);
        OrderHandlers.OrderRec newest = server.area(OrderHandlers.class).ordersOf(member.memberId).get(0);
        assertTrue(OrderRig.rowText(list, 0, R.id.order_num).contains(newest.orderSeq));
        assertTrue(OrderRig.rowText(list, 0, R.id.order_time).contains("待评价"));
        OrderRig.tapRow(list, 0);
        Intent detail = OrderRig.started(screen, OrderDetailActivity.class);
        assertEquals(newest.orderId, detail.getIntExtra("orderId", 0));
        assertEquals("ALL", detail.getStringExtra("type"));
    }

    @Test
    public void nextPagesFollowTheLastRowUntilNoMore() {
        OrderHandlers store = server.area(OrderHandlers.class);
        OrderHandlers.OrderRec seed = OrderRig.order(server, member, OrderHandlers.TO_PAY);
        for (int i = 0; i < 7; i++) {
            store.create(member.memberId, seed.senderDTO, seed.receiverDTO,
                    JsonParser.parseString("[{\"brandId\":\"1\",\"carNum\":1,\"lookLike\":1}]").getAsJsonArray(),
                    500020002, 500030002, null, 0);
        }
        ListView list = list(tabs(0), "全部", 10);
        assertEquals(10, list.getAdapter().getCount() - 1);
        TextView footer = list.findViewById(R.id.loadstate_tv);
        OrderRig.tap((android.view.View) footer.getParent());
        OrderRig.await(() -> list.getAdapter().getCount() - 1 == 12);
        assertEquals(seed.orderSeq, ((MyOrder) list.getAdapter().getItem(11)).getOrderSeq());
        OrderRig.tap((android.view.View) footer.getParent());
        OrderRig.await(() -> "无更多数据".equals(footer.getText().toString()));
        assertEquals(12, list.getAdapter().getCount() - 1);
    }

    @Test
    public void toPayRowsButtonOpensThePayCentre() {
        OrderHandlers.OrderRec unpaid = OrderRig.order(server, member, OrderHandlers.TO_PAY);
        OrderV2Activity screen = tabs(1);
        ListView list = list(screen, "待付款", 1);
        assertEquals(1, list.getAdapter().getCount() - 1);
        OrderRig.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.transport_track));
        Intent pay = OrderRig.started(screen, PayCenterActivity.class);
        assertEquals(unpaid.orderSeq, ((MyOrder) pay.getParcelableExtra("orderobject")).getOrderSeq());
    }

    @Test
    public void inTransportRowOpensTheTracking() {
        OrderHandlers.OrderRec moving = OrderRig.order(server, member, OrderHandlers.IN_TRANSPORT);
        OrderV2Activity screen = tabs(3);
        ListView list = list(screen, "运输跟踪", 1);
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertTrue(OrderRig.rowText(list, 0, R.id.price).contains(moving.wayBillDTOList.get(0).vin));
        OrderRig.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.transport_track));
        TransportDetailActivity tracking = OrderRig.next(screen, TransportDetailActivity.class);
        ListView stops = tracking.findViewById(R.id.list);
        OrderRig.await(() -> stops.getAdapter().getCount() == 2);
        assertEquals("江苏省 苏州市 途经", OrderRig.rowText(stops, 1, R.id.placename_tv));
        assertTrue(OrderRig.text(tracking, R.id.frame_number).contains(moving.wayBillDTOList.get(0).vin));
    }

    @Test
    public void orderListScreenShowsAllOrdersOnItsFirstPage() {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        OrderRig.await(() -> allOrders(screen.getSupportFragmentManager()) != null);
        ListView list = allOrders(screen.getSupportFragmentManager()).getView().findViewById(R.id.list);
        OrderRig.await(() -> list.getAdapter().getCount() - 1 == 5);
    }

    /** The all-orders page among the screen's fragments, once it has its view. */
    private static Fragment allOrders(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof AllOrdersV2Fragment && f.getView() != null) {
                return f;
            }
            Fragment inner = f.isAdded() ? allOrders(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
