package com.ixlelor.anjiilp.complaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.server.ComplaintHandlers;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the complaint and evaluation tests do the way a user would: log in, tap, wait for the server, follow on. */
final class ComplaintRig {
    static final long DAY = 24L * 60 * 60 * 1000;

    private ComplaintRig() {
    }

    /** Logs a member in through the app's own log-in requests (TestLogin). */
    static State.Member login(MockServer server, String mobile) {
        TestLogin.login(server, mobile);
        return server.state.member(mobile);
    }

    /** A complaint the member made some days ago, as the server keeps it (with no picture). */
    static ComplaintHandlers.Complaint complaint(MockServer server, State.Member m, String vin, long daysAgo) {
        ComplaintHandlers.Complaint c = new ComplaintHandlers.Complaint();
        c.complainId = server.state.nextId();
        c.memberId = m.memberId;
        c.complainType = "COMPLAIN_TIME";
        c.vins = vin;
        c.textDesc = "车辆晚到两天";
        c.createdAt = System.currentTimeMillis() - daysAgo * DAY;
        server.area(ComplaintHandlers.class).complaints.put(c.complainId, c);
        return c;
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
     * A tap, later than the one before: the app drops a second tap within 500 ms (uptime) and xUtils one within
     * 300 ms (wall clock).
     */
    static void tap(View view) {
        pause();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(ListView list, int position) {
        pause();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets more than the double-tap windows pass. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** How many rows of data a list shows (its load-more footer left out); -1 before it has an adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a row of a list, as shown. */
    static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Opens the screen the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
