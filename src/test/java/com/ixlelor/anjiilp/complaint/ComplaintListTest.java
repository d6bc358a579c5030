package com.ixlelor.anjiilp.complaint;

import android.widget.ListView;
import android.widget.TabHost;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.ComplaintActivity;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the complaint list, one tab a period (3, 6, 12 months). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintListTest {
    private MockServer server;
    private State.Member member;

    @Before
    public void setUp() {
        server = MockServer.start();
        member = ComplaintRig.login(server, "13900000031");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userSeesComplaintsOfEachPeriodAndOpensOne() {
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000004", 500);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000003", 300);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000002", 120);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 0);

        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        ListView list = screen.findViewById(R.id.list);
        ComplaintRig.await(() -> ComplaintRig.rows(list) == 1);
        assertTrue(ComplaintRig.rowText(list, 0, R.id.complaint_vin).contains("LSVAB2BR5EN000001"));
        assertEquals("处理中", ComplaintRig.rowText(list, 0, R.id.complaint_state));

        tabs.setCurrentTab(2);
        ComplaintRig.await(() -> ComplaintRig.rows(currentList(screen)) == 3);
        ListView shown = currentList(screen);
        assertTrue(ComplaintRig.rowText(shown, 0, R.id.complaint_vin).contains("000001"));
        assertTrue(ComplaintRig.rowText(shown, 2, R.id.complaint_vin).contains("000003"));
        assertEquals("已关闭", ComplaintRig.rowText(shown, 2, R.id.complaint_state));

        ComplaintRig.tapRow(shown, 1);
        ComplaintDetailActivity detail = ComplaintRig.next(screen, ComplaintDetailActivity.class);
        ComplaintRig.await(() -> ComplaintRig.text(detail.getWindow().getDecorView(), R.id.complaint_content).length() > 0);
        assertEquals("车辆晚到两天", ComplaintRig.text(detail.getWindow().getDecorView(), R.id.complaint_content));
    }

    /** The list of the tab shown now. */
    private static ListView currentList(ComplaintActivity screen) {
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        android.support.v4.app.Fragment f = screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        return f.getView().findViewById(R.id.list);
    }
}
