package com.garberia.community.util.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app and the servers write them: "yyyy-MM-dd HH:mm:ss".
 */
public class MyDateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Now in format fmt; null gives "yyyy-MM-dd HH:mm:ss". */
	public static String getDateFormatToString(String fmt) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt == null ? DATE_FORMAT : fmt, Locale.getDefault());
		return sdf.format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getSystemDate3() {
		return getDateFormatToString(null);
	}

	/** A Calendar set to time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"); now if it cannot be read. */
	public static Calendar calendarSetTime(String time) {
		Calendar calendar = Calendar.getInstance();
		// When time cannot be read, the calendar keeps the current time.
		Date date = parse(time);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	/** How long ago time was: "just now", "5 minutes ago" ... or the date for older ones. */
	public static String getTimeInterval(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// Whole minutes, rounded down: 59 s ago is 0 and shows "just now". A future time gives 0
		// or less, also "just now".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "just now";
		} else if (minutes < 60) {
			return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
		} else if (minutes < 24 * 60) {
			// Rounded down: 90 minutes shows "1 hour ago" and 47 hours shows "1 day ago".
			long hours = minutes / 60;
			return hours + (hours == 1 ? " hour ago" : " hours ago");
		} else if (minutes < 30 * 24 * 60) {
			long days = minutes / (24 * 60);
			return days + (days == 1 ? " day ago" : " days ago");
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** Chat time: "HH:mm" today, "Yesterday HH:mm", "MM-dd HH:mm" this year, else the full date. */
	public static String getChatTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// The day-of-year difference only holds within one year. A different year falls
			// through to the full date.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			} else if (days == 1) {
				return "Yesterday " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/** True when time1 and time2 are more than 3 minutes apart (either way). */
	public static boolean getDistanceTimeExceed(String time1, String time2) {
		Date d1 = parse(time1);
		Date d2 = parse(time2);
		if (d1 == null || d2 == null) {
			// An unreadable time counts as more than 3 minutes apart.
			return true;
		}
		// 3 minutes is 180000 ms. Exactly 3 minutes apart gives false.
		return Math.abs(d1.getTime() - d2.getTime()) > 3 * 60 * 1000;
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// Longest pattern first, because parse ignores text after the pattern. With "yyyy-MM-dd"
		// first, a full timestamp would lose its time.
		String[] formats = { DATE_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				// Replacing 'T' lets an ISO-style timestamp with a T between date and time read
				// too.
				return new SimpleDateFormat(format, Locale.getDefault()).parse(time.trim().replace('T', ' '));
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
