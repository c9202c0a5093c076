package com.garberia.fetalheart.util.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtill {
	private static int sqlCount = 0;

	/** Unique row id: yyMMddHHmmssSSS and a 3-digit counter, 18 digits. */
	public static synchronized String getTimeNameSql() {
		// Wraps after 999, so ids stay unique only while fewer than 1000 are made in one
		// millisecond.
		sqlCount = (sqlCount + 1) % 1000;
		return new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date())
				+ String.format(Locale.US, "%03d", sqlCount);
	}

	/** A time-based file name, e.g. 20161201112331632. */
	public static String getTimeName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** The numbers in str split at separator taken literally: ("36.5", ".") gives {36, 5}. */
	public static int[] getIntByString(String str, String separator) {
		// Quoted because split takes a regex, where "." matches any character. An empty part makes
		// parseInt throw.
		String[] parts = str.split(Pattern.quote(separator));
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	/** A phone number with its middle four digits hidden: 138****5678. */
	public static String getEncryptedPhoneNumber(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
