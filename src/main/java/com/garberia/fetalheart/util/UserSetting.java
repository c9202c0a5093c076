/*
 * Holds app-wide integer constants grouped by comment into several code ranges, along with static
 * helpers. The helpers check the locale, format the current date or a date offset from today, and
 * log output gated by isLog. Two mutable public static fields, bitMap and duetime_temp, can be
 * read and written by any class.
 */
package com.garberia.fetalheart.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserSetting {
	private static String tag = "UserSetting";
	/**
	 * When false, every showLog overload drops its message; in this class it is assigned only
	 * here.
	 */
	private static boolean isLog = true;
	public static final int VB_LEVER = 0;
	public static final int USER_CONNECT = 1;
	public static final int USER_GETTIME = 2;
	public static final int USER_LOADLEVE_UP = 3;
	public static final int USER_LOADLEVE_DOWN = 4;
	public static final int USER_UNBIND = 5;
	public static final int USER_HANDSTATE = 6;
	/** 加载效果 **/
	public static final int BLE_SEARCHING = 200;
	/**
	 * The 200-range values stay distinct from the 0–6 and 111–115 groups, so codes from different
	 * groups never compare equal.
	 */
	public static final int BLE_CONNECTING = 201;
	public static final int BLE_CONNECTED = 202;
	public static final int BLE_ISNOTSUPORT = 203;
	public static final int BLE_DISCONNECTED = 204;
	public static final int BLE_DATA = 205;

	/***********手势更新UI**************/
	public static final int BTRECORDHANDLER_UPDATE_BOTTOMLIST = 111;// 铺底部下列表
	public static final int GESTURELISTENER_UPUI_LEFT = 112;// 上一条记录
	public static final int GESTURELISTENER_UPUI_RIGHT = 113;// 下一条记录
	public static final int GESTURELISTENER_UPUI_UPTEMP = 114;// 刷新基础温度
	public static final int DELAY_OPERATION = 115;

	public static final int LANGUAGE_CN = 1, LANGUAGE_EN = 2;
	/**
	 * Returns Chinese for the country codes CN, HK and TW of the configuration locale, and English
	 * for any other country, including an empty one.
	 */
	public static int getLanguage(Context context) {
		String language = context.getResources().getConfiguration().locale
				.getCountry();
		if (language.equals("CN") || language.equals("HK")
				|| language.equals("TW")) {
			return LANGUAGE_CN;
		} else {
			return LANGUAGE_EN;
		}
	}
	
	/**
	 * Returns yesterday at midnight as "yyyy-MM-dd 00:00:00". Calendar.add rolls the month and
	 * year back when today is the first, and month and day are zero-padded to two digits.
	 */
	public static String getRecordTimeByOne() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		int _y = mCalendar.get(Calendar.YEAR);
		int _m = mCalendar.get(Calendar.MONTH) + 1;
		int _d = mCalendar.get(Calendar.DATE);

		String m;
		if (_m < 10) {
			m = "0" + _m;
		} else {
			m = "" + _m;
		}
		String time = _y + "-" + m + "-"
				+ ((_d < 10) ? "0" + _d : "" + _d) + " " + "00:00:00";
		return time;
	}
	public static Bitmap bitMap=null;
	/**
	 * Uses the device's default time zone and locale, and builds a new SimpleDateFormat on every
	 * call instead of sharing one instance.
	 */
	public static String getDateFormatToString() {
		// 获取当前日期
		Date date = new Date();
		String format = "yyyy-MM-dd";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String dateStr = dateFormat.format(date);
		return dateStr;
	}

	public static String getDateTimeToString() {
		// 获取当前日期
		Date date = new Date();
		// Hour and minute only, in 24-hour form.
		String format = "HH:mm";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String dateStr = dateFormat.format(date);
		return dateStr;
	}

	/**
	 * Same format and padding as getRecordTimeByOne, but for midnight seven days before today.
	 */
	public static String getRecordTime() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.DAY_OF_MONTH, -7);
		int _y = mCalendar.get(Calendar.YEAR);
		int _m = mCalendar.get(Calendar.MONTH) + 1;
		int _d = mCalendar.get(Calendar.DATE);

		String m;
		if (_m < 10) {
			m = "0" + _m;
		} else {
			m = "" + _m;
		}
		String time = _y + "-" + m + "-"
				+ ((_d < 10) ? "0" + _d : "" + _d) + " " + "00:00:00";
		return time;
	}

	public static void showLog(String TAG, String text) {
		if (isLog) {
			L.e(TAG, text);
		}
	}

	/**
	 * Joins the two texts with " : " before logging.
	 */
	public static void showLog(String TAG, String text1, String text2) {
		if (isLog) {
			L.e(TAG, text1 + " : " + text2);
		}
	}

	public static void showLog(String TAG, String text1, int text2) {
		if (isLog) {
			L.e(TAG, text1 + " : " + text2);
		}
	}

	public static String duetime_temp = "";
}
