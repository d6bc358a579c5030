package com.ixlelor.anjiilpcommon;

import android.app.AlertDialog.Builder;
import android.content.Context;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StringHelper {
    private static final Gson GSON = new Gson();

    /**
     * Shows a notice with an OK button. Called as (ctx, message, null), or as (ctx, title, message).
     */
    public static void AlertDialog(Context ctx, String text, String message) {
        Builder builder = new Builder(ctx);
        if (message == null) {
            builder.setMessage(text);
        } else {
            builder.setTitle(text).setMessage(message);
        }
        builder.setPositiveButton("确定", null).show();
    }

    public static <T> T FromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String ToJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * The MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
