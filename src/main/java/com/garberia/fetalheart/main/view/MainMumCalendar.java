/*
 * Builds a 6x7 grid of TextViews once and refills it per month in showCalendar, keeping each
 * cell's "yyyy-MM-dd" date in the parallel dates array. Background drawables are stored by date in
 * bgs and reapplied on every redraw, so setCalendarDayBgColor and removeAllBgColor redraw the
 * shown month. lastMonth and nextMonth step across year boundaries and then report the new month
 * to the change listener. A cell click reports its row, column and date.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid (6 weeks from Sunday, neighbouring-month days greyed) of the date dialog.
 */
public class MainMumCalendar extends LinearLayout implements View.OnClickListener {
	private int year, month;// month 1-12
	private TextView[][] cells = new TextView[6][7];
	private String[][] dates = new String[6][7];
	private Map<String, Integer> bgs = new HashMap<String, Integer>();
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener changedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public MainMumCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 16, 0, 16);
				// The tag holds the cell's row and column, read back in onClick.
				tv.setTag(new int[] { r, c });
				tv.setOnClickListener(this);
				row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				cells[r][c] = tv;
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar cal = Calendar.getInstance();
		// Clearing first drops the current time of day, so only the date fields set next count.
		cal.clear();
		cal.set(year, month - 1, 1);
		// Moves back to the Sunday on or before the 1st: DAY_OF_WEEK is 1 for Sunday, so a month
		// starting on Wednesday (4) moves back 3 days.
		cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				int m = cal.get(Calendar.MONTH) + 1;
				// Locale.US keeps ASCII digits, so the keys match dates given to
				// setCalendarDayBgColor in the same zero-padded form.
				dates[r][c] = String.format(Locale.US, "%d-%02d-%02d", cal.get(Calendar.YEAR), m, cal.get(Calendar.DATE));
				cells[r][c].setText(cal.get(Calendar.DATE) + "");
				cells[r][c].setTextColor(m == month ? Color.BLACK : Color.LTGRAY);
				Integer bg = bgs.get(dates[r][c]);
				// Resource 0 removes any background left from a previous month.
				cells[r][c].setBackgroundResource(bg == null ? 0 : bg);
				cal.add(Calendar.DATE, 1);
			}
		}
	}

	public void lastMonth() {
		if (month == 1)
			showCalendar(year - 1, 12);
		else
			showCalendar(year, month - 1);
		// The listener runs after the redraw, so year and month already hold the new values.
		if (changedListener != null)
			changedListener.onCalendarDateChanged(year, month);
	}

	public void nextMonth() {
		if (month == 12)
			showCalendar(year + 1, 1);
		else
			showCalendar(year, month + 1);
		if (changedListener != null)
			changedListener.onCalendarDateChanged(year, month);
	}

	public void setCalendarDayBgColor(String date, int drawableRes) {
		bgs.put(date, drawableRes);
		showCalendar(year, month);
	}

	public void removeAllBgColor() {
		bgs.clear();
		showCalendar(year, month);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		clickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		changedListener = l;
	}

	@Override
	public void onClick(View v) {
		int[] rc = (int[]) v.getTag();
		if (clickListener != null)
			clickListener.onCalendarClick(rc[0], rc[1], dates[rc[0]][rc[1]]);
	}
}
