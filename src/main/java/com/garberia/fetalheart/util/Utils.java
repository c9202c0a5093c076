/*
 * Provides static helpers for date strings, pregnancy date arithmetic, elapsed-time text and a
 * list of discovered Bluetooth devices. Dates travel as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
 * strings. Each method that parses with SimpleDateFormat builds its own instance and returns a
 * default such as "", 0, null or false when parsing fails. getLastMenstruation stores its derived
 * date in the static lastMenstruation, which getCheckDay and getCheckDay3 read, so it must run
 * before them. addBleList fills the static lisBles with one entry per address, and getBleList
 * sorts and returns that same list.
 */
package com.garberia.fetalheart.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.entity.BleInfo;
import com.garberia.fetalheart.util.entity.Peripheral;
import com.garberia.fetalheart.util.entity.SortComparator;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Utils {

	public static boolean isFastLeft = false;
	public static boolean isFastRight =false;
	public static int size = 20;
	public static List<Peripheral> preipherals = new ArrayList<Peripheral>();
	public static String tempVersion ="";
	public static int BTBattery = 0;
	/**
	 * Returns the text before the first space, which is the date part of "yyyy-MM-dd HH:mm:ss"; a
	 * string with no space comes back whole.
	 */
	public static String spliteDate(String date) {
		return date.split(" ")[0];
	}

	/**
	 * Today's date as "yyyy-MM-dd", with month and day zero-padded.
	 */
	public static String getNowDate() {
		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		String _m;
		if (m < 10 ) {
			_m = "0" + m;
		} else {
			_m = "" + m;
		}
		String dateStr = y + "-" + _m + "-"
				+ ((d < 10) ? "0" + d : "" + d);
		return dateStr;
	}
	/**
	 * Unlike getNowDate, month and day are not zero-padded here.
	 */
	public static String getNowDateAddOne() {
		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE)+1;
		String dateStr = y + "-" + m + "-"+d;
		return dateStr;
	}
	public static String getPreDate() {
		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE)-1;
		String dateStr = y + "-" + m + "-"+d;
		return dateStr;
	}
	/**
	 * Builds the BigDecimal from the float's string form, so the printed digits are what gets
	 * rounded half-up to a whole number: 36.5f gives 37 and 36.4f gives 36.
	 */
	public static BigDecimal rounding(float data) {
		return new BigDecimal(data + "").setScale(0, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The last-menstruation date as "yyyy-MM-dd", written by getLastMenstruation and read by
	 * getCheckDay and getCheckDay3. Until getLastMenstruation succeeds, their parse fails and they
	 * return an empty string.
	 */
	public static String lastMenstruation ="";
	/**
	 * 计算预产期的距离
	 */
	public static int getLastMenstruation(String due, String now) {
		// Sets the last-menstruation date to 280 days before the due date, stores it, and returns
		// the days from that date to now, clamped at 0. A parse failure returns 0 and leaves
		// lastMenstruation unchanged.
		int diffDay = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date dueDate = dateFormat.parse(due);
			System.out.println("孕期 :: " + due);
			long millis = 0l;
			// 280 * 24 * 60 * 60 is 24,192,000, which fits in an int; the final 1000l widens the
			// product to long before it can overflow.
			millis = 280 * 24 * 60 * 60 * 1000l;
			System.out.println("day :: " + millis);
			long lastTime = dueDate.getTime() - millis;
			System.out.println("lastMenstruation :: " + lastTime);
			Date newDate = new Date(lastTime);
			lastMenstruation = dateFormat.format(newDate);
			System.out.println("末次月经 :: " + lastMenstruation);
			// daysBetween truncates, so a partial day does not count; a now before
			// lastMenstruation gives a negative count, which the next check turns into 0.
			diffDay = daysBetween(lastMenstruation, now);
			if (diffDay < 0) {
				diffDay = 0;
			}
			System.out.println("相差天数 :: " + diffDay);

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return diffDay;
	}
	//计算start和end之间的所有日期
	public static List<String> getAllDate(String start, String end) {
		// Lists each date after start, up to and including end, stepping a fixed 24 hours from
		// start's midnight. If start equals end the list is empty, and if end is one day later the
		// list holds only end. A parse failure returns an empty list, because both parses run
		// before the loop.
		List<String> str = new ArrayList<String>();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar startC = Calendar.getInstance();
			startC.setTime(sdf.parse(start));
			Long startTIme = startC.getTimeInMillis();
			Calendar endC = Calendar.getInstance();
			endC.setTime(sdf.parse(end));
			Long endTime = endC.getTimeInMillis();
			Long oneDay = 1000 * 60 * 60 * 24l;
			startTIme+=oneDay;
			while (startTIme <= endTime) {
				Date d = new Date(startTIme);
				System.out.println(sdf.format(d));
				str.add(sdf.format(d));
				startTIme += oneDay;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 产检时间推算
	 */
	public static String getCheckDay(int week) {
		// Adds week * 7 days to lastMenstruation, so week 12 gives the date 84 days after it; week
		// * 7l keeps the arithmetic in long.
		String checkDay = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println("lastMenstruation :: " + lastMenstruation);
			Date startDate = dateFormat.parse(lastMenstruation);

			long days = week * 7l;
			long millis = days * 24 * 60 * 60 * 1000l;
			System.out.println("day :: " + millis);
			long lastTime = startDate.getTime() + millis;
			System.out.println("lastMenstruation :: " + lastTime);
			Date newDate = new Date(lastTime);
			checkDay = dateFormat.format(newDate);
			System.out.println("产检时间:: " + checkDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return checkDay;
	}
	/**
	 * 产检时间推算
	 */
	public static String getCheckDay3(int week) {
		// Same computation as getCheckDay, but it does not log the stored date.
		String checkDay = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date startDate = dateFormat.parse(lastMenstruation);

			long days = week * 7l;
			long millis = days * 24 * 60 * 60 * 1000l;
			System.out.println("day :: " + millis);
			long lastTime = startDate.getTime() + millis;
			System.out.println("lastMenstruation :: " + lastTime);
			Date newDate = new Date(lastTime);
			checkDay = dateFormat.format(newDate);
			System.out.println("产检时间:: " + checkDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return checkDay;
	}
	/**
	 * 产检时间推算2
	 */
	public static String getCheckDay2(String nowDay, int week, int diffDays) {
		// Steps back from nowDay by week * 7 days plus diffDays days; week 2 with diffDays 3 gives
		// the date 17 days earlier.
		String checkDay = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = dateFormat.parse(nowDay);

			long days = week * 7l;
			System.out.println("days :: " + days);
			long millis = days * 24 * 60 * 60 * 1000l;
			System.out.println("day :: " + millis);
			long lastTime = nowDate.getTime() - millis - diffDays * 24 * 60 * 60
					* 1000l;
			Date newDate = new Date(lastTime);
			checkDay = dateFormat.format(newDate);
			System.out.println("开始时间:: " + checkDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return checkDay;
	}

	/*
	 * 字符串的日期格式的计算
	 */
	public static int daysBetween(String smdate, String bdate) {
		// Counts whole days from smdate to bdate by dividing the millisecond difference and
		// truncating toward zero. A bdate before smdate gives a negative count, and a parse
		// failure gives 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		long between_days = 0l;
		try {
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			between_days = (time2 - time1) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 获取两个时间戳 相差时间
	 * 
	 * @param firstTime
	 *            时间参数 1：
	 * @param secondTime
	 *            时间参数 2：
	 */
	public static String getDistanceTime(Context context,String firstTime, String secondTime) {
		// Parses both times to the second and uses their absolute difference, so argument order
		// does not matter. The difference is split into days, hours, minutes and seconds, then
		// days are folded back into hours. For example, 90,061,000 ms is 1 day 1 h 1 min 1 s and
		// shows as 25 hours, "01" minutes and "01" seconds. A parse failure returns "".
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		String distance = "";
		try {
			one = df.parse(firstTime);
			two = df.parse(secondTime);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}

			long day = diff / (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000) - day * 24);
			long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			hour += day * 24;

			String _m, _s;
			if (min < 10) {
				_m = "0" + min;
			} else {
				_m = "" + min;
			}
			if (sec < 10) {
				_s = "0" + sec;
			} else {
				_s = "" + sec;
			}

			// Hours (whole days counted in) are omitted when zero, and minutes too when both are
			// zero.
			if (hour == 0 && min > 0) {
				distance = _m
						+ context.getResources().getString(R.string.tip_main_baby_11)
						+ " " + _s + " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			} else if (hour == 0 && min == 0 && sec > 0) {
				distance = _s + " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			} else {
				// Also reached when the difference is zero, giving 0 hours, "00" minutes and "00"
				// seconds.
				distance = hour
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_10)
						+ " "
						+ _m
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_11)
						+ " "
						+ _s
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return distance;
	}
	
	/**
	 * 获取两个时间戳 相差时间
	 * 
	 * @param firstTime
	 *            时间参数 1：
	 * @param secondTime
	 *            时间参数 2：
	 */
	public static String getDistanceTime2(Context context,String firstTime, String secondTime) {
		// Same splitting and text as getDistanceTime, except that a space separates minutes from
		// their unit and a zero difference becomes "--:--".
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		String distance = "";
		try {
			one = df.parse(firstTime);
			two = df.parse(secondTime);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}

			long day = diff / (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000) - day * 24);
			long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			hour += day * 24;

			String _m, _s;
			if (min < 10) {
				_m = "0" + min;
			} else {
				_m = "" + min;
			}
			if (sec < 10) {
				_s = "0" + sec;
			} else {
				_s = "" + sec;
			}

			if (hour == 0 && min > 0) {
				distance = _m + " "
						+ context.getResources().getString(R.string.tip_main_baby_11)
						+ " " + _s + " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			} else if (hour == 0 && min == 0 && sec > 0) {
				distance = _s + " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			} else {
				distance = hour
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_10)
						+ " "
						+ _m
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_11)
						+ " "
						+ _s
						+ " "
						+ context.getResources().getString(R.string.tip_main_baby_12);
			}
			if(hour==0&&min==0&&sec==0){
				distance = "--:--";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return distance;
	}

	/**
	 * 
	 * @param firstTime
	 * @param secondTime
	 * @return 时间是否大于1分钟
	 */
	public static boolean getIsMaxOne(Context context, String firstTime, String secondTime) {
		// True when the absolute difference is at least one whole minute: 59 seconds gives false
		// and 60 gives true. A parse failure also gives false.
		boolean isMax = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		try {
			one = df.parse(firstTime);
			two = df.parse(secondTime);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}

			long day = diff / (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000) - day * 24);
			long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			if (min > 0 || hour > 0 || day > 0) {
				isMax = true;
			} else {
				isMax = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isMax;
	}

	

	/**
	 * 将日期转化为“周几”
	 * 
	 * @param pTime
	 *            日期格式：yyyy-MM-dd
	 */
	public static String getWeek(Context context, String pTime) {
		// Reads year, month and day at fixed offsets, so pTime must be a zero-padded "yyyy-MM-dd".
		// Shorter or non-numeric text throws StringIndexOutOfBoundsException or
		// NumberFormatException.
		int year = Integer.parseInt(pTime.substring(0, 4));
		int month = Integer.parseInt(pTime.substring(5, 7));
		int day = Integer.parseInt(pTime.substring(8, 10));
		// The calendar starts from the current moment and only its date fields are replaced, so
		// the time of day does not affect the weekday.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		int weekIndex = c.get(Calendar.DAY_OF_WEEK);
		String weekStr = "";
		String Week = "";
		// The week prefix is added only for Chinese; other languages get the day name alone.
		if(getLanguage(context)==UserSetting.LANGUAGE_CN){
			weekStr =context.getResources().getString(R.string.main_cal_week);
		}
		// Calendar numbers days from 1 for Sunday, so Sunday maps to main_cal_week_7 and Monday to
		// main_cal_week_1.
		switch (weekIndex) {
		case 1:
			Week = weekStr
					+ context.getResources()
							.getString(R.string.main_cal_week_7);
			break;
		case 2:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_1);
			break;

		case 3:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_2);
			break;

		case 4:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_3);
			break;

		case 5:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_4);
			break;

		case 6:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_5);
			break;

		case 7:
			Week = weekStr
			+ context.getResources()
					.getString(R.string.main_cal_week_6);
			break;
		default:
			break;
		}
		return Week;
	}
	
	
	/**
	 * 时间转化
	 * 
	 * @param time 需要转化
	 */
	public static String getNewTime(String time) {
		// Stays null if time does not parse.
		String newTime = null;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(sdf.parse(time));
			int y = mCalendar.get(Calendar.YEAR);
			int m = mCalendar.get(Calendar.MONTH) + 1;
			int d = mCalendar.get(Calendar.DATE);
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int min = mCalendar.get(Calendar.MINUTE);
			int s = mCalendar.get(Calendar.SECOND);

			String _h, _m;
			if (hour < 10) {
				_h = "0" + hour;
			} else {
				_h = "" + hour;
			}
			if (min < 10) {
				_m = "0" + min;
			} else {
				_m = "" + min;
			}
			// Seconds are shown only when non-zero, so a time ending in :00 drops them. Month and
			// day stay unpadded, while hour and minute are padded to two digits.
			if (s > 0) {
				newTime = y + "-" + m + "-" + d + " " + _h + ":" + _m + ":"
						+ ((s < 10) ? "0" + s : "" + s);
			} else {
				newTime = y + "-" + m + "-" + d + " " + _h + ":" + _m;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			
		}
		return newTime;
	}


	/**
	 * Devices found by scanning, one entry per address, shared through the class so that
	 * addBleList and getBleList work on the same list.
	 */
	public static List<BleInfo> lisBles = new ArrayList<BleInfo>();
	public static List<BleInfo> getBleList() {

		// Sorts in place with SortComparator and returns the list itself, so the caller's result
		// and any later additions refer to one list.
		if (lisBles.size() > 0) {
			Comparator<BleInfo> comp = new SortComparator();
			 Collections.sort(lisBles, comp);
		}

		for (int i = 0; i < lisBles.size(); i++) {
			Log.e("xx", "信号  " + lisBles.get(i).get_rssi() + "  地址  "
					+ lisBles.get(i).get_device().getAddress());
		}

		return lisBles;
	}

	/**
	 * Skips a device whose address is already listed, so the first entry for an address keeps its
	 * original RSSI and serial number.
	 */
	public static void addBleList(BluetoothDevice device, int rssi, String sn) {
		BleInfo ble = new BleInfo();
		ble.set_rssi(rssi);
		ble.set_device(device);
		ble.setDeviceSn("SN: " + sn);
		if (lisBles.size() != 0) {
			boolean isHas = false;
			for (int i = 0; i < lisBles.size(); i++) {
				if (device.getAddress().equals(
						lisBles.get(i).get_device().getAddress())) {
					isHas = true;
					break;
				}
			}
			if (!isHas) {
				lisBles.add(ble);
			}
		} else {
			lisBles.add(ble);
		}

	}
	/**
	 * Same country rule as UserSetting.getLanguage, returning this class's own constants, which
	 * have the same values.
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
	public static final int LANGUAGE_CN = 1, LANGUAGE_EN = 2;
	public static String bra_connectAddress = "";
}
