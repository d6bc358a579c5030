/*
 * Stand-in for the KLog logging library (com.socks.library.KLog): the calls the app makes, handed
 * on to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void v(String tag, Object... objects) {
        Log.v(tag, join(objects));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, join(objects));
    }

    public static void i(Object msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, join(objects));
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String json) {
        String out = String.valueOf(json);
        try {
            String t = out.trim();
            if (t.startsWith("{")) {
                out = new JSONObject(t).toString(4);
            } else if (t.startsWith("[")) {
                out = new JSONArray(t).toString(4);
            }
        } catch (JSONException e) {
            // not JSON: logged unchanged
        }
        Log.d(DEFAULT_TAG, out);
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(objects[i]);
        }
        return sb.toString();
    }
}
