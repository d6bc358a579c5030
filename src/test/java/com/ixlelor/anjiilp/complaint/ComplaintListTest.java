/*
 * Walks from the user centre into the complaint list and checks which complaints each period tab
 * shows, judged by complaint age. Four complaints, 0, 120, 300 and 500 days old, are filed. The
 * first tab shows only the newest one, and the third tab shows three, newest first, leaving out
 * the 500-day one. The test then follows the add icon, the search row and a row tap to their
 * screens. Each tab's list sits in a child fragment, so currentList finds the visible one by the
 * current tab's tag.
 */
package com.ixlelor.anjiilp.complaint;

import android.widget.ListView;
import android.widget.TabHost;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ComplaintActivity;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.activity.CreateComplaintActivity;
import com.ixlelor.anjiilp.activity.SearchComplainActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The complaint list, one tab a period (3, 6, 12 months). */
public class ComplaintListTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000031");
    }

    @Test
    public void userSeesComplaintsOfEachPeriodAndOpensOne() {
        // The ages fall into different periods: only the 0-day complaint is within 3 months, and
        // all but the 500-day one are within 12 months.
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000004", 500);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000003", 300);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000002", 120);
        ComplaintRig.complaint(server, member, "LSVAB2BR5EN000001", 0);

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.complaint_ll));
        ComplaintActivity screen = next(centre, ComplaintActivity.class);
        assertEquals("我的投诉", text(screen, R.id.actionbar_title));
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        ListView list = screen.findViewById(R.id.list);
        // The first tab's list is on screen from the start and fills after the server replies.
        await(() -> rows(list) == 1);
        assertTrue(rowText(list, 0, R.id.complaint_vin).contains("LSVAB2BR5EN000001"));
        assertEquals("处理中", rowText(list, 0, R.id.complaint_state));

        // Tab 2 is the 12-month period, and its list is a separate view, so it is looked up again
        // through currentList.
        tabs.setCurrentTab(2);
        await(() -> rows(currentList(screen)) == 3);
        ListView shown = currentList(screen);
        // Rows come newest first: the 0-day complaint at row 0 and the 300-day one at row 2, shown
        // as closed.
        assertTrue(rowText(shown, 0, R.id.complaint_vin).contains("000001"));
        assertTrue(rowText(shown, 2, R.id.complaint_vin).contains("000003"));
        assertEquals("已关闭", rowText(shown, 2, R.id.complaint_state));

        // The add icon and the search row lead to the create and search screens.
        tap(screen.findViewById(R.id.actionbar_menu_icon));
        started(screen, CreateComplaintActivity.class);
        tap(screen.findViewById(R.id.vin_seacher_ll));
        started(screen, SearchComplainActivity.class);

        // Row 1 is the 120-day complaint, and its detail loads the text stored by the rig.
        tapRow(shown, 1);
        ComplaintDetailActivity detail = next(screen, ComplaintDetailActivity.class);
        await(() -> text(detail, R.id.complaint_content).length() > 0);
        assertEquals("车辆晚到两天", text(detail, R.id.complaint_content));
    }

    /** The list of the tab shown now. */
    private static ListView currentList(ComplaintActivity screen) {
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        // The screen's first fragment holds the tab fragments in its child manager, each tagged
        // with its tab's tag. f is null until that tab's fragment has been added, and its view is
        // null until that fragment has been created.
        android.support.v4.app.Fragment f = screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        return f.getView().findViewById(R.id.list);
    }
}
