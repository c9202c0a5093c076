/*
 * Keeps one shared progress dialog in a static field. Each show call replaces that dialog with a
 * new one, and dismiss, setMsg and dismiss2Msg act on whichever dialog was shown last.
 */
package com.garberia.util.dailog;

import android.content.Context;
import android.os.Handler;

import com.garberia.fetalheart.util.dialog.MyProgressBarDialog;

public class MyProgressBarDialogUtil {
	public static MyProgressBarDialog dialog;

	public static void show(Context context, int stringId) {
		dialog = new MyProgressBarDialog(context);
		dialog.setMsg(stringId);
		dialog.show();
	}

	public static void show(Context context) {
		dialog = new MyProgressBarDialog(context);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void setMsg(int stringId) {
		if (dialog != null) {
			dialog.setMsg(stringId);
		}
	}

	/**
	 * Expects show to have run first. The new message stays up for 1000 ms, and then the Runnable
	 * dismisses whatever dialog the field holds at that moment.
	 */
	public static void dismiss2Msg(int stringId) {
		dialog.setMsg(stringId);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 1000);
	}
	
	/**
	 * Works like the int version but takes text and waits 2000 ms before dismissing.
	 */
	public static void dismiss2Msg(String msg) {
		dialog.setMsg(msg);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}
}
