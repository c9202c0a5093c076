/*
 * Converts dp and sp sizes to pixels from the context's display metrics and reads the default
 * display's pixel size. getIconCloum combines both to count how many 40 dp emoticon cells fit
 * across the screen.
 */
package com.garberia.community.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixels and screen sizes.
 */
public class PixelConvertUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 1.5 gives 15.5, cast to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** Emoticon columns: 40 dp cells across the screen less 30 dp margins. */
	public static int getIconCloum(Activity activity) {
		int width = getScreenWidth(activity) - dip2px(activity, 30);
		// Integer division drops the remainder: a 1080 px screen at density 3 leaves 1080 - 90 =
		// 990, and 990 / 120 gives 8 columns.
		return width / dip2px(activity, 40);
	}
}
