/*
 * Stand-in for SDKInitializer of the Baidu map SDK: records that the SDK was initialised.
 * PoiSearch.newInstance() refuses to work before initialize(), as the real SDK does.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize(), or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
