/*
 * Drives the customer's hand-over screens against the test server. Cars are sent to a driver by
 * scanning the driver's code, or to a warehouse keeper on paper. They are received by showing the
 * customer's own code, on paper from a chosen driver, or straight from the order list. Helpers
 * open the orders screen on a given tab and stage an order whose cars have already gone with a
 * driver, and each test ends by checking the toast and the server records held in the fields.
 */
package com.ixlelor.anjiilp.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.DriverIdentityActivity;
import com.ixlelor.anjiilp.activity.DriverListActivity;
import com.ixlelor.anjiilp.activity.IdentityConfirmationActivity;
import com.ixlelor.anjiilp.activity.MassTransferActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PersonIdentityActivity;
import com.ixlelor.anjiilp.activity.ReceiveCarListEleActivity;
import com.ixlelor.anjiilp.activity.ReceiveCarListPaperActivity;
import com.ixlelor.anjiilp.activity.SendCarListActivity;
import com.ixlelor.anjiilp.activity.WareHouseDriverListActivity;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.server.VehicleHandlers;
import com.ixlelor.anjiilp.vl.VLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer hands cars to a driver or warehouse (send) and takes them back (receive), by code or on paper. */
public class CustomerHandOverTest extends Rig {
    /**
     * Vehicle area of the test server: the tests seed its sent set and task links, and read its
     * hand-over requests and received set.
     */
    private VehicleHandlers vehicles;
    private OrderHandlers orders;
    private State.Member member;

    @Before
    public void setUp() {
        vehicles = server.area(VehicleHandlers.class);
        orders = server.area(OrderHandlers.class);
        // The logged-in member is kept because orders are looked up per member.
        member = login(CUSTOMER);
    }

    @After
    public void tearDown() {
        // Only the driver-code send test sets these location properties; clearing them after every
        // test keeps a city and coordinates from carrying over into later tests in the same JVM.
        System.clearProperty("anjiilp.city");
        System.clearProperty("anjiilp.lat");
        System.clearProperty("anjiilp.lng");
    }

    private OrderV2Activity ordersTab(int tab) {
        // The tabIndex extra picks the tab the orders screen opens on: these tests use 2 for
        // sending cars and 4 for receiving them.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderV2Activity.class).putExtra("tabIndex", tab);
        OrderV2Activity screen = Robolectric.buildActivity(OrderV2Activity.class, open).setup().get();
        // Queued main-thread work is run before returning, so callers get the screen after its
        // start-up work.
        idle();
        return screen;
    }

    /** The to-send order's cars went with driver 9001 and have arrived: they wait to be received. */
    private OrderHandlers.OrderRec arrivedWithDriver() {
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_SEND);
        // The postfix increment gives the first waybill a VIN ending in 0 and the second one
        // ending in 1, e.g. LSVAU2180N2183000 and LSVAU2180N2183001.
        int n = 0;
        for (OrderHandlers.WayBillRec w : o.wayBillDTOList) {
            w.vin = "LSVAU2180N218300" + n++;
            w.dlvUserId = 9001;
            // Each waybill gets a fresh sub-mission id from the shared counter, is marked sent and
            // is linked to one task; setState then moves the whole order to the to-receive state.
            w.subMissionId = server.state.nextId();
            vehicles.sent.add(w.wayBillId);
            vehicles.taskOf.put(w.wayBillId, 71001L);
        }
        orders.setState(o, OrderHandlers.TO_RECEIVE);
        return o;
    }

    @Test
    public void customerSendsACarToTheDriverWhoseCodeTheyScan() {
        // The latitude set here comes back in the hand-over request body, where it is checked
        // against 31.23 below.
        System.setProperty("anjiilp.city", "上海市");
        System.setProperty("anjiilp.lat", "31.23");
        System.setProperty("anjiilp.lng", "121.47");
        OrderV2Activity screen = ordersTab(2);
        // Scanning the driver code opens that driver's identity page; confirming it leads to the
        // order's cars still to be sent, two here.
        VehicleRig.scan(screen, screen.findViewById(R.id.electron_transfer), "DRV9001");

        DriverIdentityActivity driver = next(screen, DriverIdentityActivity.class);
        assertEquals("张建国", text(driver, R.id.driver_name));
        tap(driver.findViewById(R.id.sure));
        SendCarListActivity cars = next(driver, SendCarListActivity.class);
        ListView list = cars.findViewById(R.id.list);
        await(() -> rows(list) == 2);

        // Scanning the VIN of a listed car opens its hand-over sheet, and the left button of the
        // sheet's dialog confirms the send.
        VehicleRig.scan(cars, cars.findViewById(R.id.scanningBtn), "LSVAU2180N2189001");
        MassTransferActivity sheet = next(cars, MassTransferActivity.class);
        assertEquals("LSVAU2180N2189001", text(sheet, R.id.tvVin));
        tap(sheet.findViewById(R.id.sureBtn));
        dialogTap(sheet, R.id.left);
        await(sheet::isFinishing);
        assertEquals("发车成功", ShadowToast.getTextOfLatestToast());

        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_SEND);
        OrderHandlers.WayBillRec sent = o.wayBillDTOList.get(0);
        assertEquals("LSVAU2180N2189001", sent.vin);
        assertEquals(9001, sent.dlvUserId);
        // The request body spells the field lantitude; its value is the latitude property set
        // above.
        assertEquals(31.23, ((JsonObject) vehicles.handOvers.get(0).get("body")).get("lantitude").getAsDouble(), 1e-9);
        // Back on the list, the sent car has dropped off, leaving one row.
        comeBack(cars);
        await(() -> rows(list) == 1);
    }

    @Test
    public void customerHandsACarToAWarehouseOnPaper() {
        OrderV2Activity screen = ordersTab(2);
        tap(screen.findViewById(R.id.paper_transfer));
        IdentityConfirmationActivity choose = next(screen, IdentityConfirmationActivity.class);
        ((FragmentTabHost) choose.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        ListView warehouses = choose.findViewById(R.id.listView);
        await(() -> rows(warehouses) == 2);
        assertEquals("上海安亭仓", rowText(warehouses, 0, R.id.tile));
        tapRow(warehouses, 0);

        WareHouseDriverListActivity keepers = next(choose, WareHouseDriverListActivity.class);
        assertEquals("上海安亭仓", text(keepers, R.id.warehouse));
        ListView people = keepers.findViewById(R.id.listView);
        await(() -> rows(people) == 2);
        assertEquals("陈立", rowText(people, 1, R.id.driver_name));
        // Choosing the second keeper of the first warehouse opens the paper send list, where the
        // scan button is hidden, so VINs are typed in the row's dialog.
        tap(row(people, 1).findViewById(R.id.driver_sure));
        SendCarListActivity cars = next(keepers, SendCarListActivity.class);
        ListView list = cars.findViewById(R.id.list);
        await(() -> rows(list) == 2);
        assertEquals(View.GONE, cars.findViewById(R.id.scanningBtn).getVisibility());

        tapRow(list, 0);
        View dialog = dialog(cars);
        ((EditText) dialog.findViewById(R.id.vin)).setText("LSVAU2180N21");
        tap(dialog.findViewById(R.id.scanningBtn));
        assertEquals("请正确输入VIN码", ShadowToast.getTextOfLatestToast());

        // The driving-licence reader's engine refuses its licence: nothing comes back, the typed VIN stays.
        tap(dialog.findViewById(R.id.distinguish_drivinglicensevin_ll));
        // The reader is built from the very intent the list started for a result, so its result
        // can be handed back to that request.
        Intent read = shadowOf(cars).getNextStartedActivityForResult().intent;
        VLActivity reader = Robolectric.buildActivity(VLActivity.class, read).setup().get();
        String said = text(reader, R.id.tvVlInfo);
        assertTrue(said, said.contains("未获授权") && said.contains("-1"));
        tap(reader.findViewById(R.id.btnVlBack));
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
        assertNull(shadowOf(reader).getResultIntent());
        // Handing the cancelled, empty result back to the list must leave the dialog's typed text
        // as it was.
        returnResult(cars, read, reader);
        assertEquals("LSVAU2180N21", text(dialog, R.id.vin));

        ((EditText) dialog.findViewById(R.id.vin)).setText("LSVAU2180N2189002");
        // A full seventeen-character VIN is accepted: the car is sent, the list shrinks to one row
        // and the request is marked as paper.
        tap(dialog.findViewById(R.id.scanningBtn));
        await(() -> "发车成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> rows(list) == 1);
        JsonObject sent = (JsonObject) vehicles.handOvers.get(0).get("body");
        assertEquals(1, sent.get("paperFlag").getAsInt());
        OrderHandlers.WayBillRec w = orders.wayBill(sent.get("wayBillId").getAsInt());
        // The stored waybill records driver type 2 and a dispatch place naming the chosen
        // warehouse keeper.
        assertEquals(2, w.driverType);
        assertEquals("交给仓库 陈立", w.dispatchPlace);
    }

    @Test
    public void customerShowsTheirCodeAndReceivesFromTheDriver() {
        OrderHandlers.OrderRec o = arrivedWithDriver();
        // The order staged by arrivedWithDriver shows on the to-receive tab.
        OrderV2Activity screen = ordersTab(4);
        tap(screen.findViewById(R.id.electron_transfer));
        PersonIdentityActivity code = next(screen, PersonIdentityActivity.class);
        // The code page shows the logged-in customer's phone number.
        assertEquals(CUSTOMER, text(code, R.id.driver_tele));

        // The code page opens the receive list by itself and finishes, so going back does not land
        // on it again.
        ReceiveCarListEleActivity cars = next(code, ReceiveCarListEleActivity.class);
        assertTrue(code.isFinishing());
        ListView list = cars.findViewById(R.id.list);
        assertEquals(2, rows(list));
        tap(row(list, 0).findViewById(R.id.transport_track));
        MassTransferActivity sheet = next(cars, MassTransferActivity.class);
        tap(sheet.findViewById(R.id.sureBtn));
        dialogTap(sheet, R.id.left);
        await(sheet::isFinishing);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        // Receiving one of the two cars leaves the order in the to-receive state; in the paper
        // test below every car is received and the order moves on to evaluation.
        assertEquals(1, vehicles.received.size());
        assertEquals(OrderHandlers.TO_RECEIVE, o.state);
    }

    @Test
    public void customerReceivesOnPaperFromTheChosenDriver() {
        OrderHandlers.OrderRec o = arrivedWithDriver();
        OrderV2Activity screen = ordersTab(4);
        tap(screen.findViewById(R.id.paper_transfer));
        IdentityConfirmationActivity choose = next(screen, IdentityConfirmationActivity.class);
        ListView drivers = choose.findViewById(R.id.listView);
        await(() -> rows(drivers) == 3);
        assertEquals("张建国", rowText(drivers, 0, R.id.driver_name));
        tap(row(drivers, 0).findViewById(R.id.driver_sure));

        ReceiveCarListPaperActivity cars = next(choose, ReceiveCarListPaperActivity.class);
        ListView list = cars.findViewById(R.id.list);
        await(() -> rows(list) == 2);
        // check_all selects both cars, so one confirmation receives the whole order and empties
        // the list.
        tap(cars.findViewById(R.id.check_all));
        tap(cars.findViewById(R.id.payBtn));
        dialogTap(cars, R.id.left);
        await(() -> "收车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderHandlers.TO_EVALUATE, o.state);
        await(() -> rows(list) == 0);
    }

    @Test
    public void customerTakesACarFromTheVirtualWarehouse() {
        // This order is not staged with a driver; its row's own button receives the car after one
        // confirmation, and this path's toast ends in an exclamation mark.
        OrderHandlers.OrderRec o = order(member, OrderHandlers.TO_RECEIVE);
        OrderV2Activity screen = ordersTab(4);
        ListView list = screen.findViewById(R.id.list);
        await(() -> rows(list) == 1);
        tap(row(list, 0).findViewById(R.id.transport_track));
        dialogTap(screen, R.id.left);
        await(() -> "收车成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderHandlers.TO_EVALUATE, o.state);
    }

    @Test
    public void driverListOffersEachDriverForTheHandOver() {
        // With type 1, the driver's button on a row leads to the paper receive list; here the
        // third of three drivers is chosen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DriverListActivity.class).putExtra("type", 1);
        DriverListActivity screen = Robolectric.buildActivity(DriverListActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.list);
        await(() -> rows(list) == 3);
        assertEquals("周明", rowText(list, 2, R.id.driver_name));
        tap(row(list, 2).findViewById(R.id.driver_sure));
        started(screen, ReceiveCarListPaperActivity.class);
    }

    @Test
    public void aPaperReceiveRowOpensItsOrderAndTheListSurvivesARebuild() {
        arrivedWithDriver();
        OrderV2Activity screen = ordersTab(4);
        tap(screen.findViewById(R.id.paper_transfer));
        IdentityConfirmationActivity choose = next(screen, IdentityConfirmationActivity.class);
        ListView drivers = choose.findViewById(R.id.listView);
        await(() -> rows(drivers) == 3);
        tap(row(drivers, 0).findViewById(R.id.driver_sure));
        // The paper list is built through a controller rather than next(), so the same activity
        // can be recreated further down.
        ActivityController<ReceiveCarListPaperActivity> cars = Robolectric.buildActivity(
                ReceiveCarListPaperActivity.class, started(choose, ReceiveCarListPaperActivity.class)).setup();
        ListView list = cars.get().findViewById(R.id.list);
        await(() -> rows(list) == 2);
        tapRow(list, 0);
        // Tapping a row opens the order's simple detail with type WAITFORRECEIVECAR.
        assertEquals("WAITFORRECEIVECAR", started(cars.get(), OrderDetailSimpleActivity.class).getStringExtra("type"));

        // The system drops the screen and rebuilds it from its saved state.
        cars.recreate();
        ListView again = cars.get().findViewById(R.id.list);
        await(() -> rows(again) == 2);
        // After the rebuild the list loads its two rows again, and the fragment manager holds
        // exactly one fragment, so restoring state did not stack a second copy.
        assertEquals(1, cars.get().getSupportFragmentManager().getFragments().size());
    }
}
