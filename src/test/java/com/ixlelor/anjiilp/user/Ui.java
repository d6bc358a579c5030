package com.ixlelor.anjiilp.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on a screen: type, tap, read. */
final class Ui {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A tap a while after the one before. The app's double-tap guard keeps the last tap's time in a static, which
     * outlives a test while each test's clock starts again; so the guard is told the last tap was long ago.
     */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, SystemClock.uptimeMillis() - 1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds (the server's answer has reached the screen). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The text of the input alert on screen. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
