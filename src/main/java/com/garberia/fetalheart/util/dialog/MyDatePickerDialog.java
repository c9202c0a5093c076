/*
 * A DatePickerDialog that lets the picker settle only on years from 70 to 7 years before the
 * current year. A date outside that range is replaced by the last accepted date.
 */
package com.garberia.fetalheart.util.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.Time;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class MyDatePickerDialog extends DatePickerDialog {
	private Time t = new Time();
	int _y, _m, _d;

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		t.setToNow();
		_y = year;
		_m = monthOfYear;
		_d = dayOfMonth;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// For example, picking a year 3 before now fails the range test, so _y, _m and _d keep
		// their earlier values and the picker is pushed back to them.
		if (acceptIfYearInRange(year, month, day)) {
			_y = t.year;
			_m = t.month;
			_d = t.monthDay;
		}
		super.onDateChanged(view, _y, _m, _d);
	}

	private boolean acceptIfYearInRange(int year, int month, int day) {
		// Returns true when the year is in range and stores the date as a side effect.
		boolean result = true;
		Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		int thisYear = dateAndTime.get(Calendar.YEAR);
		if (year <= thisYear - 7 && year >= thisYear - 70) {
			t.set(day, month, year);
		} else {
			result = false;
		}
		return result;
	}
}
