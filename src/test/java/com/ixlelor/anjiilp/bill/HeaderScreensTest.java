/*
 * Checks the headers tab of the common-information screen and the older header screen against the
 * member's headers on the mock server. The first test seeds one common header (type 0) and one VAT
 * header (type 1) through BillRig. It switches to the headers tab, waits until both rows are
 * listed, and checks the label of the VAT row. It then checks that the add button starts the
 * detail form with type 1. The second test builds BillHeadActivity with and without a type extra
 * and reads whether the tax section is shown.
 */
package com.ixlelor.anjiilp.bill;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.BillHeadActivity;
import com.ixlelor.anjiilp.activity.BillHeadDetailActivity;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The headers tab of 常用信息, and the older header screen. */
public class HeaderScreensTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000104");
    }

    @Test
    public void commonInformationListsBothKindsAndAddsEither() {
        BillRig.head(server, member, 0, "张三");
        BillRig.head(server, member, 1, "上海某某贸易公司");
        CommonInformationV2Activity info = Robolectric.buildActivity(CommonInformationV2Activity.class).setup().get();
        // Robolectric's TabHost keeps its tabs without indicator views: the tab is chosen as a tap on it would.
        TabHost tabs = info.findViewById(android.R.id.tabhost);
        // The tab is chosen by its tag string, which must equal the tag the screen gives the
        // headers tab.
        tabs.setCurrentTabByTag("发票信息");
        idle();
        ListView list = info.findViewById(R.id.list);
        // The adapter may be set only after the server replies, so it is checked for null first; a
        // count of 2 means both seeded headers are listed.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The test expects the second row to be the VAT header, whose description is the bill_type
        // format string filled with "增".
        assertEquals(String.format(info.getString(R.string.bill_type), "增"), text(row(list, 1), R.id.des));

        tap(info.findViewById(R.id.addValueAddBillHead));
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(BillHeadDetailActivity.class.getName(), add.getComponent().getClassName());
        // The add button opens the detail form for the VAT kind, type 1, which is the type BillRig
        // fills with tax fields.
        assertEquals(1, add.getIntExtra("type", -1));
    }

    @Test
    public void olderHeaderScreenShowsTheTaxFieldsForType2Only() {
        BillHeadActivity vat = Robolectric.buildActivity(BillHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillHeadActivity.class).putExtra("type", 2)).setup().get();
        // With type 2 in the extras the tax section ll_second is visible.
        assertEquals(View.VISIBLE, vat.findViewById(R.id.ll_second).getVisibility());
        // Built with no extras, the screen hides the same section.
        BillHeadActivity common = Robolectric.buildActivity(BillHeadActivity.class).setup().get();
        assertEquals(View.GONE, common.findViewById(R.id.ll_second).getVisibility());
    }
}
