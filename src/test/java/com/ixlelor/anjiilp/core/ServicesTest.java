/*
 * Checks the customer service and about-us screens and the shared web page screen. page taps a
 * row, takes the next started intent, asserts it targets TBSActivity and returns it, so each test
 * only checks the title or url extra. A company user, marked by a companyId on the server member
 * before login, gets survey and feedback rows and an online-service url that carries the mobile.
 * The last test drives back-key handling through Robolectric's WebView shadow.
 */
package com.ixlelor.anjiilp.core;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AboutAnJiActivity;
import com.ixlelor.anjiilp.activity.CallCenterActivity;
import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilp.constant.Params;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service, about us, and the web page screen (the forced re-login: user.LoginTest). */
public class ServicesTest extends Rig {
    private static Intent page(android.app.Activity from, int row) {
        tap(from.findViewById(row));
        // started consumes the intent, so successive page calls each read their own launch.
        Intent page = started(from);
        assertEquals(TBSActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void customerServiceRowsOpenTheirPagesAndThePhoneButtonDials() {
        CallCenterActivity centre = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        // The survey row is hidden for a plain customer; the company test opens it.
        assertEquals(View.GONE, centre.findViewById(R.id.satisfaction_survey).getVisibility());
        Intent rule = page(centre, R.id.refundinfo);
        assertEquals("退款规则", rule.getStringExtra("title"));
        assertEquals(Params.REFUNDINFO, rule.getStringExtra("url"));

        tap(centre.findViewById(R.id.imv_servicePhone));
        Intent dial = started(centre);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: uri opens the dialler with the number filled in, without placing
        // the call.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void aCompanyUserAlsoGetsSurveyAndFeedbackAndOnlineServiceKnowsTheMobile() {
        // companyId is set on the server-side record before login, so the login answer carries it.
        server.state.member("13900000004").companyId = 3;
        login("13900000004");
        CallCenterActivity centre = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        Intent survey = page(centre, R.id.satisfaction_survey);
        assertEquals(Params.MYD, survey.getStringExtra("url"));
        // The type extra is read with a default of -1, so a missing extra fails instead of passing
        // as 0.
        assertEquals(0, survey.getIntExtra("type", -1));
        assertEquals(Params.TOUSU, page(centre, R.id.opinion_feedback).getStringExtra("url"));
        // The member's mobile is appended straight onto CALL_ON_LINE with no separator.
        assertEquals(Params.CALL_ON_LINE + "13900000004", page(centre, R.id.imv_onlineService).getStringExtra("url"));
    }

    @Test
    public void aboutUsRowsOpenTheirPages() {
        AboutAnJiActivity about = Robolectric.buildActivity(AboutAnJiActivity.class).setup().get();
        assertEquals("关于我们", page(about, R.id.about_us).getStringExtra("title"));
        assertEquals(Params.STORE_LIST, page(about, R.id.service_dot).getStringExtra("url"));
        assertEquals("示例物流", page(about, R.id.anji_logistics).getStringExtra("title"));
        assertEquals(Params.HANGYE_INFO, page(about, R.id.industry_information).getStringExtra("url"));
    }

    @Test
    public void theWebPageScreenShowsThePageUnderItsTitleAndBackLeavesItsHistoryFirst() {
        Intent intent = new Intent().putExtra("title", "关于我们").putExtra("url", Params.ABOUT_US);
        TBSActivity screen = Robolectric.buildActivity(TBSActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals("关于我们", text(screen, R.id.actionbar_title));
        assertEquals(Params.ABOUT_US, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true); // a link inside the page was followed
        // onKeyDown is called directly. While the page has history, back goes back once and the
        // screen stays open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // Once there is no history, the same key finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
