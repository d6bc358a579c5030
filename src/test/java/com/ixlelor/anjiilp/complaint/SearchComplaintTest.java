package com.ixlelor.anjiilp.complaint;

import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.activity.SearchComplainActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3: searching the complaints by (part of) a VIN. */
@RunWith(RobolectricTestRunner.class)
public class SearchComplaintTest {
    private MockServer server;
    private State.Member member;

    @Before
    public void setUp() {
        server = MockServer.start();
        member = ComplaintRig.login(server, "13900000033");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userFindsAComplaintByPartOfItsVin() {
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 400);
        ComplaintRig.complaint(server, member, "LFV3A23C8E3111111", 2);
        SearchComplainActivity screen = Robolectric.buildActivity(SearchComplainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(0, ComplaintRig.rows(list));
        assertNull(ShadowToast.getTextOfLatestToast());

        ComplaintRig.type(screen, R.id.edt_search, "lsvab2");
        ComplaintRig.tap(screen.findViewById(R.id.btn_submit));
        ComplaintRig.await(() -> ComplaintRig.rows(list) == 1);
        assertTrue(ComplaintRig.rowText(list, 0, R.id.complaint_vin).contains("LSVAB2BR5EN000001"));

        ComplaintRig.tapRow(list, 0);
        ComplaintDetailActivity detail = ComplaintRig.next(screen, ComplaintDetailActivity.class);
        ComplaintRig.await(() -> ComplaintRig.text(detail.getWindow().getDecorView(), R.id.complaint_content).length() > 0);
    }

    @Test
    public void searchNeedsSixToSeventeenLettersOrDigitsAndSaysWhenNothingMatches() {
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 2);
        SearchComplainActivity screen = Robolectric.buildActivity(SearchComplainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);

        ComplaintRig.type(screen, R.id.edt_search, "LSV-AB");
        ComplaintRig.tap(screen.findViewById(R.id.btn_submit));
        assertEquals("请输入正确的车架号", ShadowToast.getTextOfLatestToast());

        ComplaintRig.type(screen, R.id.edt_search, "WDD222");
        ComplaintRig.tap(screen.findViewById(R.id.btn_submit));
        ComplaintRig.await(() -> "没有找到相关投诉".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ComplaintRig.rows(list));
    }
}
