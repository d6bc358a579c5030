/*
 * Stand-in for WebView of the Tencent X5 web engine SDK: without an X5 engine the real SDK falls
 * back to the system WebView, so this is the system WebView. Settings, clients and loading are
 * those of android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
