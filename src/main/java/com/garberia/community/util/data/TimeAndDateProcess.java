/*
 * Turns pairs of timestamps in the form yyyy-MM-dd HH:mm into a minute count, an ordering test or
 * an hours-and-minutes text. Each method builds and uses its own parser, and a failed parse prints
 * the stack trace and leaves the difference at 0.
 */
package com.garberia.community.util.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeAndDateProcess {
 /* 比较两个时间的时间差
  * 
  * 
  * */ 
	public static int Differ(String startTime, String endTime) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		long diff = 0;
		long msPerMinute = 1000 * 60;

		try {
			diff = df.parse(endTime).getTime() - df.parse(startTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A start later than the end gives a negative count, e.g. 10:30 to 10:00 gives -30.
		return (int) (diff / msPerMinute);
	}
	/*
	 * 比较两个时间的先后
	 * 
	 * */
	public static boolean IsLarger(String time1, String time2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff = 0;
		// time1 must lead by more than three minutes, so 10:04 against 10:00 gives true while
		// 10:03 gives false.
		long tolerance = 1000 * 60 * 3;
		try {
			diff = df.parse(time1).getTime() - df.parse(time2).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff > 0 ? (diff - tolerance > 0 ? true : false) : false;
	}

	/*
	 * 在床时间
	 */
	public static String InBed(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff = 0;
		long msPerMinute = 1000 * 60;

		try {
			diff = df.parse(endTime).getTime() - df.parse(startTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int min = (int) (diff / msPerMinute);
		int h = min / 60;
		int m = min % 60;

		// As an example, 22:30 to 06:15 the next day is 465 minutes, shown as 7h45min.
		return h + "h" + m + "min";
	}

	/*
	 * 在床时间
	 */
	public static int InBedint(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff = 0;
		long msPerMinute = 1000 * 60;

		try {
			diff = df.parse(endTime).getTime() - df.parse(startTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) (diff / msPerMinute);
	}

}
