/*
 * Shows a MyProgressBarDialog with a fixed or supplied message and keeps it in a static field, so
 * close() can dismiss it from elsewhere. Every show variant builds a fresh dialog and overwrites
 * that field, so close() reaches only the newest one.
 */
package com.garberia.fetalheart.util.dialog;

import android.content.Context;

public class  ProgressDialogUtil {
	public static MyProgressBarDialog progressDialog;
	public static final int SHOWDIALOG = 1;
	public static final int DOWORK = 2;
	public static final int CALLBACK = 3;
	public static final int CLOSEIALOG = 4;
	public static final int DONETWORK_CALLBACK = 5;
	public static final int SETDATA = 6;

	public ProgressDialogUtil() {
		super();
	}

	public static void show(Context context) {
		progressDialog = new MyProgressBarDialog(context);
		progressDialog.setMsg("加载中...");
		if (!progressDialog.isShowing()) {
		progressDialog.show();
		}
	}
	public static void show2(Context context) {
		progressDialog = new MyProgressBarDialog(context);
		progressDialog.setMsg("正在定位....");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	/**
	 * Returns the shown dialog so the caller can change or dismiss it directly.
	 */
	public static MyProgressBarDialog show(Context context, String doWhat) {
		progressDialog = new MyProgressBarDialog(context);
		progressDialog.setMsg(doWhat);

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	/**
	 * Shows the string stringid names as the message.
	 */
	public static MyProgressBarDialog show(Context context, int stringid) {
		progressDialog = new MyProgressBarDialog(context);
		// The id is resolved through the context's resources, so it must name a string resource.
		progressDialog.setMsg(context.getResources().getString(stringid));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	public static void close() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
