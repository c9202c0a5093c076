package com.garberia.fetalheart.main.util;

/**
 * The day selected on the home screen, zero-padded "yyyy-MM-dd".
 */
public class SpecialCalendar {
	public static String currentDate;
}
