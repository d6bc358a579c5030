/*
 * Tests how pushed notifications become the member's stored messages. push delivers a notification
 * through JPushInterface; the message centre lists stored messages, newest first, with a read or
 * unread icon. Opening a message marks it read, a long press deletes it after confirmation, and
 * Home's action bar icon shows unread messages on resume. setUp logs a customer in first, because
 * a notification that arrives while logged out is not stored.
 */
package com.ixlelor.anjiilp.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MyMessageActivity;
import com.ixlelor.anjiilp.activity.PushDetailActivity;
import com.ixlelor.anjiilp.models.Message;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushed notifications kept as the member's messages, the message centre and Home's icon. */
public class MessageTest extends Rig {
    @Before
    public void setUp() {
        login("13900000003");
    }

    private static void push(String alert) {
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), "车辆托运", alert, null);
        // The await with a condition that is already true is used to let queued work run, so the
        // message is stored before the test goes on.
        await(() -> true);
    }

    private static int icon(View row) {
        // Returns the resource id the read-state drawable was created from, so tests compare
        // R.drawable ids rather than images.
        return shadowOf(((ImageView) row.findViewById(R.id.imv_isRead)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPushedMessageIsListedUnreadAndOpeningItMarksItRead() {
        push("您的订单已发车");
        MyMessageActivity centre = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("您的订单已发车", text(row(list, 0), R.id.tv_pushTitle));
        assertEquals(R.drawable.message_new, icon(row(list, 0)));

        tapRow(list, 0);
        PushDetailActivity detail = next(centre, PushDetailActivity.class);
        // The detail screen puts two tab characters before the title.
        assertEquals("\t\t您的订单已发车", text(detail, R.id.tv_pushTitle));
        // Opening the detail is what clears the unread state; the list showed message_new just
        // before.
        assertTrue(Message.getUnReadMessageList(detail).isEmpty());
    }

    @Test
    public void aLongPressDeletesTheMessageOnlyAfterConfirmation() {
        push("第一条");
        push("第二条");
        MyMessageActivity centre = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.listView);
        assertEquals("第二条", text(row(list, 0), R.id.tv_pushTitle));

        // The long-click listener is called directly. Row 0 is the newest message, "第二条".
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗?", shadowOf(ask).getMessage().toString());
        // The negative button only closes the dialog, so both messages remain.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, list.getAdapter().getCount());
        // Confirming removed the newest message, so the first one is all that is left in storage.
        assertEquals("第一条", Message.getMessageList(centre).get(0).getAlert());
    }

    @Test
    public void homesMessageIconShowsUnreadMessages() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ImageView icon = (ImageView) home.findViewById(R.id.actionbar_menu_icon);
        assertEquals(R.drawable.msg_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
        push("新消息");
        // The icon is re-read when Home resumes, so the test cycles pause and resume after the
        // push.
        controller.pause().resume();
        assertEquals(R.drawable.msg_home_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNotificationArrivingWhileLoggedOutIsNotKept() {
        // Clears both the in-memory identity and the stored passport data, so the push arrives
        // with no one logged in.
        com.ixlelor.anjiilpcommon.passport.PassportClientBase.clearCurrentPassportIdentity();
        com.ixlelor.anjiilpcommon.PhoneHelper.ClearSharedData(RuntimeEnvironment.getApplication(), "__Passport__");
        push("无人接收");
        // Logging back in afterwards shows the message was not held back for the member.
        login("13900000003");
        assertTrue(Message.getMessageList(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
