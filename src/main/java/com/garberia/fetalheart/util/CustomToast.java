/*
 * Static helpers that show a short toast from a string resource or from text, and a long toast
 * from text.
 */
package com.garberia.fetalheart.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	public static void showToasts(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToasts(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Same, shown for the long duration. */
	public static void showToast2(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
