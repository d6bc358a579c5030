/*
 * Drives HomeActivity under Robolectric. The home helper builds it and waits until both the
 * boutique-line list and the ad pager have adapters, so assertions run against loaded data. The
 * tests vary the login state, the anjiilp.city system property and activity recreation, then check
 * labels, visibility, ad counts and the intents the entries start. setUp clears the stored
 * location and tearDown clears the city property, so one test's location cannot carry into the
 * next.
 */
package com.ixlelor.anjiilp.core;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AboutAnJiActivity;
import com.ixlelor.anjiilp.activity.CallCenterActivity;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MyMessageActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.activity.WantToSendCarV1Activity;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.models.BoutiqueLineBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** What Home shows and where its entries lead. */
public class HomeTest extends Rig {
    @Before
    public void setUp() {
        // With no stored location, the city label falls back to its default unless a test sets
        // anjiilp.city.
        AppGlobleParam.getInstance().setBdLocation(null);
    }

    @After
    public void tearDown() throws Exception {
        // System properties are process-wide, so this is cleared in @After, which runs even when a
        // test fails.
        System.clearProperty("anjiilp.city");
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView lines = (ListView) home.findViewById(R.id.list);
        // Both lists load asynchronously. Waiting for list items and for a pager adapter avoids
        // asserting on an empty screen.
        await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0
                && ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        return home;
    }

    @Test
    public void homeShowsTheDefaultCityTheEntriesAndTheMembersAdsAndAnAdOpensItsPage() {
        HomeActivity home = home();
        // With no location fix, the label is the default city followed by the drop-down marker.
        assertEquals("上海▼", text(home, R.id.text_city));
        assertEquals("个人中心", text(home, R.id.text_home04));
        // A logged-out user does not see the sixth entry, while the dealer test expects it
        // visible.
        assertEquals(View.GONE, home.findViewById(R.id.text_home06).getVisibility());
        ViewPager ads = (ViewPager) home.findViewById(R.id.pager);
        // The logged-out member gets two ads; the dealer test expects one.
        assertEquals(2, ads.getAdapter().getCount());

        tap(ads.getChildAt(0));
        Intent page = started(home);
        assertEquals(TBSActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新用户寄车指南", page.getStringExtra("title"));
        // The url is built on the test server's base url, so it follows whatever address the
        // server runs on.
        assertEquals(server.url() + "ilprs/static/page/newUser.html", page.getStringExtra("url"));
    }

    @Test
    public void theCityLabelFollowsTheLocationFix() {
        System.setProperty("anjiilp.city", "杭州市");
        HomeActivity home = home();
        assertEquals("杭州市▼", text(home, R.id.text_city));
    }

    @Test
    public void aCompanyUserSeesTheDealerCentreTheCommercialEntryAndTheDealersAds() {
        // Home is loaded once while logged out, so the dealer's Home below is the second load.
        home(); // the second load lists the boutique lines again
        login(DEALER);
        HomeActivity home = home();
        assertEquals("经销商中心", text(home, R.id.text_home04));
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_home06).getVisibility());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void ordersAndMessagesAskALoggedOutUserToLogIn() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(R.id.text_home02));
        // Logged out, both the orders entry and the message icon lead to the login screen.
        started(home, LoginActivity.class);
        tap(home.findViewById(R.id.actionbar_menu_icon));
        started(home, LoginActivity.class);

        // After logging in, the same taps must reach the real screens.
        login("13900000001");
        Thread.sleep(510); // the entries drop a second tap within 500 ms of real time (Rx throttleFirst)
        tap(home.findViewById(R.id.text_home02));
        started(home, OrderV2Activity.class);
        tap(home.findViewById(R.id.actionbar_menu_icon));
        started(home, MyMessageActivity.class);
        tap(home.findViewById(R.id.text_home03));
        started(home, CallCenterActivity.class);
        tap(home.findViewById(R.id.text_home05));
        started(home, AboutAnJiActivity.class);
    }

    @Test
    public void aBoutiqueLineOpensTheSendCarScreenWithItsRoute() {
        HomeActivity home = home();
        ListView lines = (ListView) home.findViewById(R.id.list);
        // Row index 2 is used because its line carries the Beijing to Hangzhou route checked
        // below. The line travels as a serializable extra under "BoutiqueLine".
        tapRow(lines, 2);
        Intent send = started(home);
        assertEquals(WantToSendCarV1Activity.class.getName(), send.getComponent().getClassName());
        BoutiqueLineBean line = (BoutiqueLineBean) send.getSerializableExtra("BoutiqueLine");
        assertEquals("北京市", line.getCityName());
        assertEquals("杭州市", line.getToCityName());
    }

    @Test
    public void aRebuiltHomeKeepsOneBoutiqueList() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The system drops the screen and rebuilds it from its saved state.
        home.recreate();
        ListView lines = (ListView) home.get().findViewById(R.id.list);
        await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        // A count of one shows the rebuilt screen reuses the restored list fragment instead of
        // adding a second one.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
    }
}
