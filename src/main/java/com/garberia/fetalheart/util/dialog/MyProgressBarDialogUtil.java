/*
 * Keeps one MyProgressBarDialog in a static field. Each show() builds a new dialog and overwrites
 * the field, and the other methods act on whichever dialog was stored last.
 */
package com.garberia.fetalheart.util.dialog;

import android.content.Context;
import android.os.Handler;

public class MyProgressBarDialogUtil {
	public static MyProgressBarDialog dialog;

	public static void show(Context context, int msgtype) {
		dialog = new MyProgressBarDialog(context);
		dialog.setMsg(msgtype);
		dialog.show();

	}

	public static void show(Context context) {
		dialog = new MyProgressBarDialog(context);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog!=null) {
			dialog.dismiss();	
		}
	}

	public static void setMsg(int msgtype) {
		if (dialog!=null) {
			dialog.setMsg(msgtype);	
		}
		
	}
	/**
	 * 时间后消除
	 *
	 * @return void
	 * @参数 @param msgtype
	 */
	public static void dismiss2Msg(int msgtype) {
		// There is no null check here, so show() must have run first. The Handler binds to the
		// calling thread's Looper. The delayed task reads the field when it fires, so it dismisses
		// whichever dialog is stored at that time.
		dialog.setMsg(msgtype);

		new  Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1000);
	}

	/**
	 * 延迟消除
	 *
	 * @参数 @param msg
	 */
	public static void dismiss2Msg(String msg) {
		dialog.setMsg(msg);

		new  Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}
	/**
	 * 删除dialog
	 *
	 * @return void
	 */
	public static void remove () {
		if (dialog!=null) {
		dialog.cancel();	
		}
	}
}
