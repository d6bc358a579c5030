/*
 * Covers the dealer's task screen tab by tab: opening a car from the to-receive tab, and a
 * received car's hand-over record with its document. Further tests check the VIN search with its
 * refused, matching and no-match cases, and a receipt confirmed by an employee without the
 * driver's code. Each tab reuses the same list id, so its list is looked up again after every
 * switch.
 */
package com.ixlelor.anjiilp.vehicle;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;

import com.google.gson.JsonObject;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleMassInfoActivity;
import com.ixlelor.anjiilp.activity.PdfViewActivity;
import com.ixlelor.anjiilp.activity.SearchCommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.TransportDetailsActivity;
import com.ixlelor.anjiilp.server.VehicleHandlers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dealer's task tabs and a received car's record, the search by VIN, the receipt without the driver's code. */
public class DealerTest extends Rig {
    @Before
    public void setUp() {
        login(DEALER);
    }

    @Test
    public void dealerBrowsesTheTabsAndOpensACarAndAReceivedCarsRecord() {
        CommercialVehicleActivity screen = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = screen.findViewById(R.id.list);
        await(() -> rows(toReceive) == 2);
        assertEquals("奥迪 A4L 2026款", rowText(toReceive, 0, R.id.tvCarName));

        tapRow(toReceive, 0);
        started(screen, TransportDetailsActivity.class);

        // Tab 1 lists cars to be evaluated and tab 2 received cars; idle lets the new tab's list
        // replace the old one before it is looked up by the same id.
        FragmentTabHost tabs = screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idle();
        ListView toEvaluate = screen.findViewById(R.id.list);
        await(() -> rows(toEvaluate) == 1);
        assertEquals("张建国", rowText(toEvaluate, 0, R.id.driver_name));

        tabs.setCurrentTab(2);
        idle();
        ListView received = screen.findViewById(R.id.list);
        await(() -> rows(received) == 2);
        assertEquals("别克 GL8 2026款", rowText(received, 0, R.id.tvCarName));
        tap(screen.findViewById(R.id.search));
        started(screen, SearchCommercialVehicleActivity.class);

        // A received car's hand-over record and its file.
        tapRow(received, 1);
        CommercialVehicleMassInfoActivity info = next(screen, CommercialVehicleMassInfoActivity.class);
        await(() -> info.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("丰田 凯美瑞 2026款", text(info, R.id.tvCarName));
        assertEquals("周明", text(info, R.id.driver_name));

        tap(info.findViewById(R.id.massinfo_imv));
        PdfViewActivity file = next(info, PdfViewActivity.class);
        PDFView pages = file.findViewById(R.id.pdf_view);
        // The record's file opens in the PDF viewer, which is ready once it reports its single
        // page.
        await(() -> pages.getPageCount() == 1);
        assertEquals("车辆交接详情", text(file, R.id.actionbar_title));
    }

    @Test
    public void dealerSearchesByVin() {
        SearchCommercialVehicleActivity screen = Robolectric.buildActivity(SearchCommercialVehicleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // LSG-1 holds a hyphen, which a VIN never contains, so the search is refused at once and
        // the list stays empty.
        type(screen, R.id.edt_search, "LSG-1");
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals(screen.getString(R.string.please_vin_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list));

        // A six-character tail of the VIN is enough to find the one matching car.
        type(screen, R.id.edt_search, "000103");
        tap(screen.findViewById(R.id.btn_submit));
        await(() -> rows(list) == 1);
        assertEquals("别克 GL8 2026款", rowText(list, 0, R.id.tvCarName));
        assertEquals("VIN：LSGUD84X0NE000103", rowText(list, 0, R.id.tvVinCode));

        // A search with no match shows the empty-result toast and also clears the row left from
        // the search before.
        type(screen, R.id.edt_search, "ZZZZZZ");
        tap(screen.findViewById(R.id.btn_submit));
        await(() -> screen.getString(R.string.search_commercial_vehicle_null).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
    }

    @Test
    public void anotherEmployeeReceivesACarDeliveredWithoutTheDriverCode() {
        CommercialVehicleActivity tabs = Robolectric.buildActivity(CommercialVehicleActivity.class).setup().get();
        ListView toReceive = tabs.findViewById(R.id.list);
        await(() -> rows(toReceive) == 2);
        // Row 1 is the car taken through the receipt without the driver's code.
        tapRow(toReceive, 1);
        TransportDetailsActivity detail = next(tabs, TransportDetailsActivity.class);
        await(() -> text(detail, R.id.tvCarName).length() > 0);
        assertEquals("大众 途观L 2026款", text(detail, R.id.tvCarName));
        assertTrue(text(detail, R.id.tvDestination).contains("墨玉路88号"));

        tap(detail.findViewById(R.id.btn_submit));
        // The first dialog warns that the receiver is not the logged-in user and the second asks
        // to confirm the receipt; the left button accepts each.
        assertEquals(detail.getString(R.string.receiver_not_loginer), text(dialog(detail), R.id.title));
        dialogTap(detail, R.id.left);
        assertEquals(detail.getString(R.string.sure_mass_prompt1), text(dialog(detail), R.id.title));
        dialogTap(detail, R.id.left);
        await(detail::isFinishing);
        assertEquals("收车成功", ShadowToast.getTextOfLatestToast());
        VehicleHandlers vehicles = server.area(VehicleHandlers.class);
        assertEquals("RECEIVED", vehicles.retailerOrders.get(5002).state);
        // This receipt moves order 5002 to RECEIVED and sends headToHead 2.
        assertEquals(2, ((JsonObject) vehicles.handOvers.get(0).get("body")).get("headToHead").getAsInt());
    }
}
