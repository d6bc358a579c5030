/*
 * Tests the complaint search screen against the test server. Complaints are seeded for one
 * logged-in member first, then the screen is built, a VIN fragment is typed and submitted, and the
 * list rows, toasts and detail screen are checked. Seeding before the screen is built means the
 * server already holds the complaints when the first query is sent.
 */
package com.ixlelor.anjiilp.complaint;

import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.activity.SearchComplainActivity;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Searching the complaints by (part of) a VIN. */
public class SearchComplaintTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        // The returned server-side member is what the tests pass when seeding, so the seeded
        // complaints belong to the logged-in user.
        member = login("13900000033");
    }

    @Test
    public void userFindsAComplaintByPartOfItsVin() {
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 400);
        ComplaintRig.complaint(server, member, "LFV3A23C8E3111111", 2);
        SearchComplainActivity screen = Robolectric.buildActivity(SearchComplainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The list is empty and no toast has been shown before submit, so the screen does not
        // search on opening.
        assertEquals(0, rows(list));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The lowercase fragment still matches the uppercase VIN, so matching ignores case; only
        // the first seeded VIN contains it.
        type(screen, R.id.edt_search, "lsvab2");
        tap(screen.findViewById(R.id.btn_submit));
        // Results arrive asynchronously, so the test polls with await instead of asserting
        // straight after the tap.
        await(() -> rows(list) == 1);
        assertTrue(rowText(list, 0, R.id.complaint_vin).contains("LSVAB2BR5EN000001"));

        tapRow(list, 0);
        ComplaintDetailActivity detail = next(screen, ComplaintDetailActivity.class);
        await(() -> text(detail, R.id.complaint_content).length() > 0);
    }

    @Test
    public void searchNeedsSixToSeventeenLettersOrDigitsAndSaysWhenNothingMatches() {
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 2);
        SearchComplainActivity screen = Robolectric.buildActivity(SearchComplainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);

        // The hyphen makes the input invalid, and the toast is asserted right after the tap with
        // no await.
        type(screen, R.id.edt_search, "LSV-AB");
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals("请输入正确的车架号", ShadowToast.getTextOfLatestToast());

        // Six valid characters that match no seeded VIN, so this time the query runs and the
        // no-match toast arrives asynchronously.
        type(screen, R.id.edt_search, "WDD222");
        tap(screen.findViewById(R.id.btn_submit));
        await(() -> "没有找到相关投诉".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
    }
}
