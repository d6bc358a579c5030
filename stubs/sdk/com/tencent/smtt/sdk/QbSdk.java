/*
 * Stand-in for QbSdk of the Tencent X5 web engine SDK. No X5 engine is available, so start-up
 * reports on the main thread that the core init finished and that the views run on the system
 * WebView (onViewInitFinished(false)), which is what the real SDK reports without an X5 core.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** No engine is downloaded here, so the listener is never called and need not be kept. */
    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
