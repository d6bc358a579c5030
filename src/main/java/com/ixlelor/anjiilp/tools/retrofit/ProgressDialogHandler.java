/*
 * Shows and hides a non-cancelable ProgressDialog in response to Handler messages. Code on any
 * thread can send SHOW_PROGRESS_DIALOG or DISMISS_PROGRESS_DIALOG, and the dialog work then runs
 * on this handler's Looper.
 */
package com.ixlelor.anjiilp.tools.retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressDialogHandler extends Handler {

	public static final int SHOW_PROGRESS_DIALOG = 1;
	public static final int DISMISS_PROGRESS_DIALOG = 2;

	private ProgressDialog pd;

	private Context mContext;
	private CharSequence mTitle = "";
	private CharSequence mMessage = "请稍候...";

	public ProgressDialogHandler(Context context)
	{
		mContext = context;
	}

	public ProgressDialogHandler(Context context, CharSequence title )
	{
		mContext = context;
		mTitle = title;
	}

	public ProgressDialogHandler(Context context, CharSequence title, CharSequence message)
	{
		mContext = context;
		mTitle = title;
		mMessage = message;
	}

	private void initProgressDialog() {
		// A dialog that is already held is neither recreated nor shown again, so repeated show
		// messages before a dismiss still produce a single dialog.
		if (pd == null) {
			pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
			pd.setTitle(mTitle);
			pd.setMessage(mMessage);
			if (!pd.isShowing()) {
				pd.show();
			}
		}
	}

	private void dismissProgressDialog() {
		if (pd != null) {
			pd.dismiss();
			// Clearing pd lets the next show message build a fresh dialog; a dismiss with no
			// dialog held does nothing.
			pd = null;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_PROGRESS_DIALOG:
			initProgressDialog();
			break;
		case DISMISS_PROGRESS_DIALOG:
			dismissProgressDialog();
			break;
		}
	}

}
