package com.ixlelor.anjiilp.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the core tests do the way a user would: log in, tap, wait for the server, follow to the next screen. */
final class Rig {

    private Rig() {
    }

    /**
     * Starts the server with no one logged in on the device. Process-wide state outlives a Robolectric test:
     * screens of earlier tests stay registered with the EventBus (and would answer this test's events), and
     * xUtils keeps the first test's application (so its databases), so both start afresh.
     */
    static MockServer start() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PassportClientBase.clearCurrentPassportIdentity();
        return MockServer.start();
    }

    /** Logs a member in as the app keeps a log-in: the server issues the token, the app stores the identity. */
    static State.Member login(MockServer server, String mobile, long companyId) {
        State.Member m = server.state.member(mobile);
        m.companyId = companyId;
        String json = "{\"access_token\":\"" + server.state.issueToken(m) + "\",\"user\":{\"memberId\":" + m.memberId
                + ",\"companyId\":" + companyId + ",\"mobileNum\":\"" + mobile + "\"}}";
        PassportClientBase.SetCurrentPassportIdentity(RuntimeEnvironment.getApplication(),
                StringHelper.FromJson(json, PassportIdentity.class));
        return m;
    }

    /** Ends a test: stops the server and closes the databases (xUtils keeps them open across tests). */
    static void finish(MockServer server, State.Member member) throws Exception {
        server.stop();
        x.getDb(PublicDaoConfig.getDaoConfig()).close();
        if (member != null) {
            x.getDb(UserDaoConfig.getDaoConfig(member.memberId)).close();
        }
        PassportClientBase.clearCurrentPassportIdentity();
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 800; i++) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row of a list, later than the tap before. */
    static void tapRow(android.widget.ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the given one started last, or null. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = started(from);
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started);
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
