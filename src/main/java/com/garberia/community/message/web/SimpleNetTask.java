/*
 * A base task that runs doInBack on a background executor and returns any exception as the task's
 * result. On the UI thread, onPost then always runs, dismissing the optional progress dialog, and
 * onSucceed follows only when no exception was thrown.
 */
package com.garberia.community.message.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garberia.community.util.MyProgressBarDialogUtil;

/**
 * Runs doInBack off the UI thread, then onSucceed on the UI thread when doInBack did not throw.
 * With showDialog a progress dialog is shown while it runs.
 */
public abstract class SimpleNetTask extends AsyncTask<Void, Void, Exception> {
	protected Context ctx;
	private boolean showDialog;
	private String dialogText;
	private Dialog dialog;

	protected SimpleNetTask(Context ctx, boolean showDialog) {
		this(ctx, showDialog, null);
	}

	protected SimpleNetTask(Context ctx, boolean showDialog, String dialogText) {
		this.ctx = ctx;
		this.showDialog = showDialog;
		this.dialogText = dialogText;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			// The dialog is created on the UI thread before the work starts and is kept so onPost
			// can close it.
			dialog = MyProgressBarDialogUtil.getDialog(ctx, dialogText);
			dialog.show();
		}
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			doInBack();
		} catch (Exception e) {
			e.printStackTrace();
			// Only Exception is caught. An Error still propagates out of the background thread.
			return e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Exception e) {
		super.onPostExecute(e);
		// Subclasses that override onPost must call super, or the dialog stays open.
		onPost(e);
		if (e == null) {
			onSucceed();
		}
	}

	/** 结束时总会调用，e为null表示成功 */
	protected void onPost(Exception e) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected abstract void doInBack() throws Exception;

	protected abstract void onSucceed();

	protected void sendMsg(Handler handler, int what, Object obj) {
		if (handler != null) {
			// A null handler is ignored. obtain takes a Message from the system pool and avoids
			// allocating a new one.
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
