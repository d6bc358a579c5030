/*
 * Checks the two common-information screens for a logged-in member. The tabbed one opens on
 * contacts and can be switched to addresses by tag. The paged one has three pages, with the
 * invoice title on the third and the add-contact control on the first once loaded.
 */
package com.ixlelor.anjiilp.address;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.CommonInfoActivity;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Common information: contacts, addresses and invoice headers, as tabs and as pages. */
public class CommonInfoTest extends Rig {
    @Before
    public void setUp() {
        login("13900000041");
    }

    @Test
    public void tabsShowContactsAddressesAndInvoiceHeaders() {
        CommonInformationV2Activity info = Robolectric.buildActivity(CommonInformationV2Activity.class).setup().get();
        TabHost tabs = info.findViewById(android.R.id.tabhost);
        // Contacts is the default tab, so its add control is present straight away.
        assertEquals("联系人", tabs.getCurrentTabTag());
        assertNotNull(info.findViewById(R.id.ll_addContact));

        // What a tap on a tab does (Robolectric's tab host keeps the tab views but not their taps).
        tabs.setCurrentTabByTag("地址");
        // idle lets pending main-looper work run, so the address tab's content is in place before
        // it is looked up.
        idle();
        assertNotNull(info.findViewById(R.id.ll_addAddress));
    }

    @Test
    public void pagesShowTheSameThree() {
        CommonInfoActivity info = Robolectric.buildActivity(CommonInfoActivity.class).setup().get();
        ViewPager pager = info.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("发票信息", pager.getAdapter().getPageTitle(2));
        // Page content appears only after the pager's pages are set up, so this waits instead of
        // asserting at once.
        await(() -> info.findViewById(R.id.ll_addContact) != null);
    }
}
