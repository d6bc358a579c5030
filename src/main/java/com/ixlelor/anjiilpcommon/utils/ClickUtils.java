package com.ixlelor.anjiilpcommon.utils;

import android.os.SystemClock;

/**
 * Guards against a second tap arriving right after the first (any view, app-wide). Time is
 * SystemClock.uptimeMillis(), so under Robolectric a test must let 500 ms pass between two taps
 * (e.g. shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))).
 */
public class ClickUtils {
    private static final long WINDOW = 500;
    private static long lastClickTime = -WINDOW;

    /**
     * True when called again within 500 ms of the last accepted tap (the tap is to be ignored).
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < WINDOW && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
