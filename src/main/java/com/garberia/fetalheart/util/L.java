/*
 * Static log helpers that forward to android.util.Log or System.out, and only while the public
 * isDebug flag is true.
 */
package com.garberia.fetalheart.util;

import android.util.Log;

/**
 * Log wrapper; isDebug false silences it.
 */
public class L {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		// Appending "" turns a null msg into the text "null" before it reaches Log.
		if (isDebug)
			Log.e(tag, msg + "");
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg + "");
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg + "");
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, msg + "");
	}

	public static void sys(String msg) {
		if (isDebug)
			System.out.println(msg);
	}
}
