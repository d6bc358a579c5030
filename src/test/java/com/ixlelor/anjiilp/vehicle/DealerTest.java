package com.ixlelor.anjiilp.vehicle;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;

import com.google.gson.JsonObject;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.CommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleMassInfoActivity;
import com.ixlelor.anjiilp.activity.PdfViewActivity;
import com.ixlelor.anjiilp.activity.SearchCommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.TransportDetailsActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.VehicleHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dealer's task tabs, the search by VIN, and the receipt of a car without the driver's code. */
@RunWith(RobolectricTestRunner.class)
public class DealerTest {
    private MockServer server;

    @Before
    public void setUp() {
        server = MockServer.start();
        VehicleRig.login(server, VehicleRig.DEALER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dealerBrowsesTheTabsAndOpensACar() {
        CommercialVehicleActivity screen = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = screen.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(toReceive) == 2);
        assertEquals("奥迪 A4L 2026款", VehicleRig.rowText(toReceive, 0, R.id.tvCarName));

        VehicleRig.tapRow(toReceive, 0);
        VehicleRig.started(screen, TransportDetailsActivity.class);

        FragmentTabHost tabs = screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        VehicleRig.idle();
        ListView toEvaluate = screen.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(toEvaluate) == 1);
        assertEquals("张建国", VehicleRig.rowText(toEvaluate, 0, R.id.driver_name));

        tabs.setCurrentTab(2);
        VehicleRig.idle();
        ListView received = screen.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(received) == 2);
        assertEquals("别克 GL8 2026款", VehicleRig.rowText(received, 0, R.id.tvCarName));
        VehicleRig.tapRow(received, 1);
        VehicleRig.started(screen, CommercialVehicleMassInfoActivity.class);

        VehicleRig.tap(screen.findViewById(R.id.search));
        VehicleRig.started(screen, SearchCommercialVehicleActivity.class);
    }

    @Test
    public void dealerSearchesByVin() {
        SearchCommercialVehicleActivity screen = Robolectric.buildActivity(SearchCommercialVehicleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        VehicleRig.type(screen, R.id.edt_search, "LSG-1");
        VehicleRig.tap(screen.findViewById(R.id.btn_submit));
        assertEquals(screen.getString(R.string.please_vin_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, VehicleRig.rows(list));

        VehicleRig.type(screen, R.id.edt_search, "000103");
        VehicleRig.tap(screen.findViewById(R.id.btn_submit));
        VehicleRig.await(() -> VehicleRig.rows(list) == 1);
        assertEquals("别克 GL8 2026款", VehicleRig.rowText(list, 0, R.id.tvCarName));
        assertEquals("VIN：LSGUD84X0NE000103", VehicleRig.rowText(list, 0, R.id.tvVinCode));

        VehicleRig.type(screen, R.id.edt_search, "ZZZZZZ");
        VehicleRig.tap(screen.findViewById(R.id.btn_submit));
        VehicleRig.await(() -> screen.getString(R.string.search_commercial_vehicle_null).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, VehicleRig.rows(list));
    }

    @Test
    public void anotherEmployeeReceivesACarDeliveredWithoutTheDriverCode() {
        CommercialVehicleActivity tabs = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = tabs.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(toReceive) == 2);
        VehicleRig.tapRow(toReceive, 1);
        TransportDetailsActivity detail = VehicleRig.next(tabs, TransportDetailsActivity.class);
        VehicleRig.await(() -> VehicleRig.text(detail, R.id.tvCarName).length() > 0);
        assertEquals("大众 途观L 2026款", VehicleRig.text(detail, R.id.tvCarName));
        assertTrue(VehicleRig.text(detail, R.id.tvDestination).contains("墨玉路88号"));

        VehicleRig.tap(detail.findViewById(R.id.btn_submit));
        assertEquals(detail.getString(R.string.receiver_not_loginer), VehicleRig.dialogText(detail, R.id.title));
        VehicleRig.dialogTap(detail, R.id.left);
        assertEquals(detail.getString(R.string.sure_mass_prompt1), VehicleRig.dialogText(detail, R.id.title));
        VehicleRig.dialogTap(detail, R.id.left);
        VehicleRig.await(detail::isFinishing);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        VehicleHandlers vehicles = server.area(VehicleHandlers.class);
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5002).state);
        assertEquals(2, ((JsonObject) vehicles.handOvers.get(0).get("body")).get("headToHead").getAsInt());
    }

    @Test
    public void dealerOpensTheHandOverRecordOfAReceivedCar() {
        CommercialVehicleActivity tabs = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        VehicleRig.idle();
        ListView received = tabs.findViewById(R.id.list);
        VehicleRig.await(() -> VehicleRig.rows(received) == 2);
        VehicleRig.tapRow(received, 1);
        CommercialVehicleMassInfoActivity info = VehicleRig.next(tabs, CommercialVehicleMassInfoActivity.class);
        VehicleRig.await(() -> info.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("丰田 凯美瑞 2026款", VehicleRig.text(info, R.id.tvCarName));
        assertEquals("周明", VehicleRig.text(info, R.id.driver_name));

        VehicleRig.tap(info.findViewById(R.id.massinfo_imv));
        PdfViewActivity file = VehicleRig.next(info, PdfViewActivity.class);
        PDFView pages = file.findViewById(R.id.pdf_view);
        VehicleRig.await(() -> pages.getPageCount() == 1);
        assertEquals("车辆交接详情", VehicleRig.text(file, R.id.actionbar_title));
    }
}
