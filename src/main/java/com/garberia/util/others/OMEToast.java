/*
 * Shows short toasts from a string or a string resource; show keeps the platform's default
 * position.
 */
package com.garberia.util.others;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class OMEToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** The same toast in the middle of the screen. */
	public static void showView(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Gravity.CENTER with zero offsets centres the toast on the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
