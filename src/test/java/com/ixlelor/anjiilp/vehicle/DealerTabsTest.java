package com.ixlelor.anjiilp.vehicle;

import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.CommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.CommercialVehicleMassInfoActivity;
import com.ixlelor.anjiilp.activity.SearchCommercialVehicleActivity;
import com.ixlelor.anjiilp.activity.TransportDetailsActivity;
import com.ixlelor.anjiilp.server.MockServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The dealer's task tabs (to receive, to evaluate, received) and the way into the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class DealerTabsTest {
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
}
