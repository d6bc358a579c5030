package com.ixlelor.anjiilp.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the pay tests do the way a user does: log in, tap, wait for the server, follow to the next screen. */
final class PayRig {
    /** The seed's member with an order of each state and a price difference. */
    static final String MOBILE = "13800138000";

    private PayRig() {
    }

    /**
     * Logs the seed's member in as the app keeps a log-in. Also forgets the previous test's last tap: ClickUtils keeps
     * it in a static while each test's clock starts afresh, so a first tap could be dropped as a double tap.
     */
    static State.Member login(MockServer server) {
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        State.Member m = server.state.member(MOBILE);
        String json = "{\"access_token\":\"" + server.state.issueToken(m) + "\",\"user\":{\"memberId\":" + m.memberId
                + ",\"mobileNum\":\"" + MOBILE + "\"}}";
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

    /** A server record as the app's model reads it from a reply. */
    static <T> T asApp(Object record, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(record), type);
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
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
        throw new AssertionError("timed out");
    }

    /**
     * A tap, later than the one before: the app drops a second tap within 500 ms of its clock, and xUtils drops an
     * @Event tap within 300 ms of real time.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Whether the latest notice (StringHelper.AlertDialog) shows this message. */
    static boolean alertShown(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }

    /** Waits until the screen has started the next one, then opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started[0]);
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
