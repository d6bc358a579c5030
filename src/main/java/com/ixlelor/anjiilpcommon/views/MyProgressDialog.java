/*
 * Builds a progress dialog with its message and cancel setting; creatProgressDialog only sets it
 * up, and the caller must show and dismiss it.
 */
package com.ixlelor.anjiilpcommon.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while work runs.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog creatProgressDialog(Context context, String message, boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
