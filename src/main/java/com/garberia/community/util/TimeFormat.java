package com.garberia.community.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

	/**
	 * 将string 转化成yyyy-MM的字符串
	 *
	 */
	public static String toYearAndMonth(String dateString) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
		String formatString = null;
		try {
			// Parsing then formatting normalises the input, for example "2015-3" becomes
			// "2015-03". If parsing fails the result stays null and becomes "0" plus the input, so
			// "abc" gives "0abc".
			formatString = mDateFormat.format(mDateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(null == formatString || formatString.equals("")){
			formatString = "0" + dateString;
		}
		return formatString;
	}
	
	/**
	 * 将类型yyyy-MM-dd HH:mm转换为所需的时间格式
	 *
	 */
	public static String toFormatString(String dateString,String formatString){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
		Date date;
		try {
			date = format.parse(dateString);
			SimpleDateFormat mDateFormat = new SimpleDateFormat(formatString,Locale.getDefault());
			// On a parse failure formatString still holds the pattern argument, which is then
			// returned unless it is empty.
			formatString = mDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(null == formatString || formatString.equals("")){
			formatString = "0" + dateString;
		}
		return formatString;
	}
	
	/**
	 * 将分钟数拆分为小时和分钟的形式--------------------------------
	 */
	public static String[] devideDateStrings(int date) {
		// Splits a minute count into hours and zero-padded minutes: 135 gives {"2","15"}, and 5
		// gives {"0","05"}.
		String[] newStrings = new String[] { hourString(date), minuteString(date) };
		return newStrings;
	}

	/**
	 * 获取分钟的小时格式--------------------------------
	 */
	private static String hourString(int time) {
		return "" + time / 60;
	}
	/**
	 * 获取分钟的格式--------------------------------
	 */
	private static String minuteString(int time) {
		String padded;	
		int result = time % 60;
		if (result < 10) {
			padded = "0" + result;
		} else {
			padded = "" + result;
		}
		return padded;
	}
	
}
