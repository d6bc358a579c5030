/*
 * Checks the user centre for a logged-out user, a customer and a dealer. It covers the labels, the
 * order-count badges, the wallet and become-dealer rows, the unread-message icon, and which screen
 * each row opens. The icon follows Message rows in the member's local xUtils database, which the
 * tests write to directly. The order counts come from the server's order area. The last test
 * changes both while the screen is paused and checks that resuming refreshes them.
 */
package com.ixlelor.anjiilp.user;

import android.view.View;
import android.widget.ImageView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ApplicationMerchantActivity;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.activity.ComplaintActivity;
import com.ixlelor.anjiilp.activity.CouponActivity;
import com.ixlelor.anjiilp.activity.ExtraMoneyAndRefundV2Activity;
import com.ixlelor.anjiilp.activity.MyBillActivity;
import com.ixlelor.anjiilp.activity.MyMessageActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.activity.PersonalInfoActivity;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.activity.passport.SettingsActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends Rig {
    private UserCenterActivity open() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void loggedOutUserIsSentToLogIn() {
        UserCenterActivity a = open();
        assertEquals("我的", text(a, R.id.actionbar_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
        // Member-only rows answer with a login prompt while no one is logged in.
        tap(a.findViewById(R.id.tv_waitpay));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.btn_login));
        started(a, LoginActivity.class);
    }

    @Test
    public void memberSeesLevelWalletAndOrderCounts() throws Exception {
        // The order area's seed member has one order in each state, and a push message is unread.
        long memberId = login(CUSTOMER).memberId;
        Message message = new Message();
        message.setAlert("您的车辆已发车");
        // The message database config is built from the member id, so the saved message lands
        // where this member's screen looks.
        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(memberId));
        db.save(message);
        // The message is saved before the screen opens, so the icon is already the new-message
        // drawable.
        UserCenterActivity a = open();
        assertEquals(R.drawable.msg_new, shadowOf(((ImageView) a.findViewById(R.id.actionbar_menu_icon))
                .getDrawable()).getCreatedFromResId());
        // Counts arrive after a server reply. The wait-pay badge turning visible marks that they
        // have loaded.
        await(() -> a.findViewById(R.id.tv_waitpay_num).getVisibility() == View.VISIBLE);
        // Once logged in, the title shows the member's mobile with its middle digits masked, in
        // place of the plain title.
        assertEquals("138****8000", text(a, R.id.actionbar_title));
        assertEquals("普通会员", text(a, R.id.tv_userFlag));
        // The seed order in each state gives a count of 1 on both badges.
        assertEquals("1", text(a, R.id.tv_waitpay_num));
        assertEquals("1", text(a, R.id.tv_waitcomment_num));
        assertEquals("个人信息", text(a, R.id.tv_info));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llMyWallet).getVisibility());
        // A customer sees the wallet and become-dealer rows, which the dealer test finds hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_becomebunseniss).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_login).getVisibility());
        // The database handle was opened by the test, so the test closes it.
        db.close();
    }

    @Test
    public void memberRowsOpenTheirScreens() {
        login("13900000001");
        UserCenterActivity a = open();
        // Each pair holds a clickable view and the activity it must start. They are tapped and
        // checked in this order.
        Object[][] rows = {{R.id.tv_waitsend, OrderV2Activity.class}, {R.id.ll_allOrders, OrderV2Activity.class},
                {R.id.tv_refund, ExtraMoneyAndRefundV2Activity.class}, {R.id.ll_myorder, PayOrderList.class},
                {R.id.ll_mymessage, MyBillActivity.class}, {R.id.actionbar_menu_icon, MyMessageActivity.class},
                {R.id.ll_personalInfo, PersonalInfoActivity.class},
                {R.id.ll_commonInfo, CommonInformationV2Activity.class}, {R.id.llMyWallet, CouponActivity.class},
                {R.id.ll_becomebunseniss, ApplicationMerchantActivity.class},
                {R.id.complaint_ll, ComplaintActivity.class}, {R.id.ll_settings, SettingsActivity.class}};
        for (Object[] row : rows) {
            tap(a.findViewById((Integer) row[0]));
            started(a, (Class<?>) row[1]);
        }
        // The wait-to-send row opens the order list on tabIndex 2.
        tap(a.findViewById(R.id.tv_waitsend));
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("tabIndex", 0));
    }

    @Test
    public void dealerSeesDealerLabelsWithoutWallet() {
        login("13900000002");
        UserCenterActivity a = open();
        // The dealer labels appear only after the member details load, so the test waits for the
        // flag.
        await(() -> "商户会员".equals(text(a, R.id.tv_userFlag)));
        assertEquals("经销商信息", text(a, R.id.tv_info));
        // Dealers get neither the wallet row nor the become-dealer row.
        assertEquals(View.GONE, a.findViewById(R.id.llMyWallet).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_becomebunseniss).getVisibility());
    }

    @Test
    public void countsAndTheMessageIconFollowWhatChangedMeanwhile() throws Exception {
        State.Member member = login(CUSTOMER);
        ActivityController<UserCenterActivity> screen = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity a = screen.get();
        await(() -> a.findViewById(R.id.tv_waitpay_num).getVisibility() == View.VISIBLE);
        // No message is saved yet, so the icon starts as the plain drawable.
        assertEquals(R.drawable.msg, shadowOf(((ImageView) a.findViewById(R.id.actionbar_menu_icon))
                .getDrawable()).getCreatedFromResId());

        // Meanwhile the order is paid and a push message arrives.
        server.area(OrderHandlers.class).setState(order(member, OrderHandlers.TO_PAY), OrderHandlers.TO_SEND);
        Message message = new Message();
        message.setAlert("您的车辆已发车");
        DbManager db = x.getDb(UserDaoConfig.getDaoConfig(member.memberId));
        db.save(message);
        // Pausing and resuming makes the screen reload. The badge hides and the icon switches to
        // the new-message drawable.
        screen.pause().resume();
        await(() -> a.findViewById(R.id.tv_waitpay_num).getVisibility() == View.GONE);
        assertEquals(R.drawable.msg_new, shadowOf(((ImageView) a.findViewById(R.id.actionbar_menu_icon))
                .getDrawable()).getCreatedFromResId());
        db.close();
    }
}
