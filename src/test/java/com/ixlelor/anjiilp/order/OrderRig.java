package com.ixlelor.anjiilp.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the order tests do the way a user does: log in, tap, wait for the server, follow to the next screen. */
final class OrderRig {
    /** The seed's member with an order in each state. */
    static final String MOBILE = "13800138000";

    private OrderRig() {
    }

    /** Logs a member in as the app keeps a log-in: the server issues the token, the app stores the identity. */
    static State.Member login(MockServer server, String mobile) {
        forgetLastTap();
        State.Member m = server.state.member(mobile);
        String json = "{\"access_token\":\"" + server.state.issueToken(m) + "\",\"user\":{\"memberId\":" + m.memberId
                + ",\"mobileNum\":\"" + mobile + "\",\"companyId\":" + m.companyId + "}}";
        PassportClientBase.SetCurrentPassportIdentity(RuntimeEnvironment.getApplication(),
                StringHelper.FromJson(json, PassportIdentity.class));
        return m;
    }

    /** The member's newest order in this state (OrderHandlers.TO_PAY, ...). */
    static OrderHandlers.OrderRec order(MockServer server, State.Member m, String state) {
        for (OrderHandlers.OrderRec o : server.area(OrderHandlers.class).ordersOf(m.memberId)) {
            if (state.equals(o.state)) {
                return o;
            }
        }
        throw new AssertionError("no order " + state);
    }

    /** Stops the server and closes the public database (xUtils keeps it open across tests). */
    static void finish(MockServer server) {
        server.stop();
        try {
            x.getDb(PublicDaoConfig.getDaoConfig()).close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; last toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The app's double-tap guard keeps the last tap's time in a static field, which outlives a test while the
     * clock starts again: a new test starts as if nobody had tapped.
     */
    static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A tap on a view bound by xUtils' @Event, which drops a click or row click within 300 ms of real time after
     * the one before.
     */
    static void tapBound(View view) {
        pause();
        tap(view);
    }

    static void tapBoundRow(ListView list, int position) {
        pause();
        tapRow(list, position);
    }

    private static void pause() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap, later than the one before (the app drops a second tap within 500 ms). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of a row of a list, as shown. */
    static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Whether the latest notice (StringHelper.AlertDialog) shows this message. */
    static boolean alertShown(String message) {
        return message.equals(alert());
    }

    /** The message of the notice (StringHelper.AlertDialog) showing last, or null. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits until the screen has started the next one, then opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits until the screen has started the next one; its intent. */
    static Intent started(Activity from, Class<?> type) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started[0]);
        }
        return started[0];
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Intent request, Activity finished) {
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
