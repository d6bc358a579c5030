package com.ixlelor.anjiilp.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.SplashActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.xutils.DbManager;
import org.xutils.x;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the address tests do the way a user would: log in, tap, wait for the server, follow to the next screen. */
final class Rig {

    private Rig() {
    }

    /** Logs a member in through the app's own log-in requests (code, token, user). */
    static State.Member login(MockServer server, String mobile) {
        TestLogin.login(server, mobile);
        return server.state.member(mobile);
    }

    /** Starts the app as a user does: the splash screen imports the region table (assets/tm_region.xml). */
    static void startApp() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    /**
     * Ends a test: stops the server and closes the app's databases, which xUtils would keep open for the next test.
     * The member's saved rows are dropped: the files outlive the test, and the next test's member has the same id.
     */
    static void finish(MockServer server, State.Member member) {
        server.stop();
        try {
            x.getDb(PublicDaoConfig.getDaoConfig()).close();
            if (member != null) {
                DbManager db = x.getDb(UserDaoConfig.getDaoConfig(member.memberId));
                db.dropDb();
                db.close();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** A tap, later than the one before (the app drops a second tap within 500 ms). */
    static void tap(View view) {
        settleTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's double-tap guard pass the next tap: each test's clock starts again from the same time, while
     * the guard remembers the last tap of the test before.
     */
    private static void settleTaps() {
        ClickUtils.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A tap on a view bound by an xUtils @Event, which also drops a tap within 300 ms of real time. */
    static void tapEvent(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(view);
    }

    static void tapRow(ListView list, int position) {
        settleTaps();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Intent request, Activity finished) {
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
