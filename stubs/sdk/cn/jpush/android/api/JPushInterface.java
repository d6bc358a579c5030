/*
 * Stand-in for JPushInterface of the JPush SDK (push service). There is no push server here:
 * init() makes a registration id once and keeps it in the app's preferences, stopPush/resumePush
 * keep the stopped state there, and deliverNotification() plays the push service's part: while
 * push is not stopped it hands a notification to the app's receivers by broadcasting
 * ACTION_NOTIFICATION_RECEIVED with the extras a receiver reads, as the real service does.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_UDID = "udid";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_NEXT_ID = "next_notification_id";
    private static final String TAG = "JPush";

    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Registers the device once: makes and keeps a registration id. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debug) {
            Log.d(TAG, "registered " + id);
        }
    }

    /** The registration id, or "" before init() has registered the device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** A device id made once and kept. */
    public static String getUdid(Context context) {
        SharedPreferences prefs = prefs(context);
        String udid = prefs.getString(KEY_UDID, "");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Usage statistics in the real SDK; there is nowhere to report them here. */
    public static void onResume(Activity activity) {
        if (debug) {
            Log.d(TAG, "resume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (debug) {
            Log.d(TAG, "pause " + activity.getClass().getSimpleName());
        }
    }

    /**
     * The push service's side: delivers a notification to this app's receivers as a broadcast of
     * ACTION_NOTIFICATION_RECEIVED carrying EXTRA_ALERT, EXTRA_EXTRA (a JSON text or null),
     * EXTRA_NOTIFICATION_TITLE and EXTRA_NOTIFICATION_ID. Returns the notification id, or -1 when
     * nothing is delivered because the device is not registered or push is stopped.
     */
    public static int deliverNotification(Context context, String title, String alert, String extrasJson) {
        if (getRegistrationID(context).isEmpty() || isPushStopped(context)) {
            return -1;
        }
        SharedPreferences prefs = prefs(context);
        int id = prefs.getInt(KEY_NEXT_ID, 1);
        prefs.edit().putInt(KEY_NEXT_ID, id + 1).apply();
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
