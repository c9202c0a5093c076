/*
 * Builds a calendar popup dialog. Builder.create() inflates the popup layout, finds the month
 * title, the MainMumCalendar and three image buttons, and wires them together: the previous and
 * next buttons move the calendar, each date change rewrites the title, and the close button
 * dismisses. The click listener from setOnCalendarClickListener is handed to the calendar inside
 * create(), so it must be set before create() or show(). setInit() reads the shared
 * SpecialCalendar.currentDate to pick the shown month and mark that day. It uses views that
 * create() finds, so it only works after create().
 */
package com.garberia.fetalheart.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.util.SpecialCalendar;
import com.garberia.fetalheart.main.view.MainMumCalendar;
import com.garberia.fetalheart.util.Utils;

public class MyDateDialog extends Dialog {
    public MyDateDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyDateDialog(Context context) {
        super(context);
    }

    /**
     * Keeps the context and listener between calls. Each create() makes a new dialog and replaces
     * the view fields, so getCalendar() returns the calendar of the most recent dialog.
     */
    public static class Builder {
        private Context context;
        /**
         * The layout inflated by this Builder's most recent create() call.
         */
        private View layout;
        private TextView popupwindow_calendar_month;
        private ImageView popupwindow_calendar_bt_enter, popupwindow_calendar_last_month, popupwindow_calendar_next_month;
        private MainMumCalendar calendar;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Null until setOnCalendarClickListener runs. create() passes whatever is stored here at
         * that moment to the calendar.
         */
        private MainMumCalendar.OnCalendarClickListener listen;

        public Builder setOnCalendarClickListener(MainMumCalendar.OnCalendarClickListener listener) {
            listen = listener;
            return this;
        }

        /**
         * Chainable wrapper around setInit(). Needs create() to have run first, because setInit()
         * writes to the title and calendar that create() looks up.
         */
        public Builder setInitDate() {
            setInit();
            return this;
        }

        public MainMumCalendar getCalendar() {
            return this.calendar;
        }

        public MyDateDialog create() {

//	        	 LayoutInflater 类的作用是 能根据布局文件实例化出响应的对象
            LayoutInflater inflater = LayoutInflater.from(context);
            final MyDateDialog dialog = new MyDateDialog(context, R.style.myDialog);
            // 将布局文件viewlayout解析成一个View对象
            layout = inflater.inflate(R.layout.popupwindow_calendar, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupwindow_calendar_month = (TextView) layout.findViewById(R.id.popupwindow_calendar_month);
            calendar = (MainMumCalendar) layout.findViewById(R.id.popupwindow_calendar);
            popupwindow_calendar_bt_enter = (ImageView) layout.findViewById(R.id.activity_monitor_calendar_close);
            // LANGUAGE_CN builds the title from localized year and month strings. Other languages
            // use "year-MM", so month 3 becomes "03".
            if (Utils.getLanguage(context) == Utils.LANGUAGE_CN) {
                popupwindow_calendar_month.setText(this.calendar.getCalendarYear() + context.getResources().getString(R.string.main_cal_year) + this.calendar.getCalendarMonth() + context.getResources().getString(R.string.main_cal_month));
            } else {
                String paddedMonth = this.calendar.getCalendarMonth() < 10 ? "0" + this.calendar.getCalendarMonth() : "" + this.calendar.getCalendarMonth();
                popupwindow_calendar_month.setText(this.calendar.getCalendarYear() + "-" + paddedMonth);
            }
            calendar.setOnCalendarClickListener(listen);
            // Runs after the title was set from the calendar's own year and month. When
            // SpecialCalendar.currentDate is set, the title and shown month are replaced by that
            // date's month. When it is null, both keep what the calendar reported.
            setInit();

            calendar.setOnCalendarDateChangedListener(new MainMumCalendar.OnCalendarDateChangedListener() {

                @Override
                public void onCalendarDateChanged(int year, int month) {
                    // Rebuilds the title from the calendar's getters, not from the year and month
                    // arguments, in the same two formats used above.
                    if (Utils.getLanguage(context) == Utils.LANGUAGE_CN) {
                        popupwindow_calendar_month.setText(calendar.getCalendarYear() + context.getResources().getString(R.string.main_cal_year) + calendar.getCalendarMonth() + context.getResources().getString(R.string.main_cal_month));
                    } else {
                        String paddedMonth = calendar.getCalendarMonth() < 10 ? "0" + calendar.getCalendarMonth() : "" + calendar.getCalendarMonth();
                        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "-" + paddedMonth);
                    }
                }
            });
            popupwindow_calendar_last_month = (ImageView) layout.findViewById(R.id.activity_monitor_calendar_pre);
            popupwindow_calendar_last_month.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    calendar.lastMonth();

                }
            });
            popupwindow_calendar_next_month = (ImageView) layout.findViewById(R.id.activity_monitor_calendar_next);
            popupwindow_calendar_next_month.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    calendar.nextMonth();

                }
            });

            // The image found under the close id dismisses the dialog. setCanceledOnTouchOutside
            // below also lets a tap outside the dialog cancel it.
            popupwindow_calendar_bt_enter.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * 按 SpecialCalendar.currentDate 初始化日历和月份标题
         */
        public void setInit() {
            // With no current date nothing changes, and the title keeps the value create() gave
            // it.
            if (SpecialCalendar.currentDate != null) {
                // currentDate is read as year-month-day text. The year is the part before the
                // first dash, and the month is the part between the first and last dash. A string
                // with fewer than two dashes makes substring or parseInt throw.
                int years = Integer.parseInt(SpecialCalendar.currentDate
                        .substring(0, SpecialCalendar.currentDate.indexOf("-")));
                int month = Integer.parseInt(SpecialCalendar.currentDate.substring(
                        SpecialCalendar.currentDate.indexOf("-") + 1,
                        SpecialCalendar.currentDate.lastIndexOf("-")));
                if (Utils.getLanguage(context) == Utils.LANGUAGE_CN) {
                    popupwindow_calendar_month.setText(years + context.getResources().getString(R.string.main_cal_year) + month + context.getResources().getString(R.string.main_cal_month));
                } else {
                    // Same padding as in create(): a month of 9 gives "09", and 12 stays "12".
                    String paddedMonth = month < 10 ? "0" + month : "" + month;
                    popupwindow_calendar_month.setText(years + "-" + paddedMonth);
                }
                calendar.showCalendar(years, month);
                // Marks the cell for currentDate with the calendar_date_focused drawable.
                calendar.setCalendarDayBgColor(SpecialCalendar.currentDate, R.drawable.calendar_date_focused);
            }

        }

        /**
         * Shortcut for create() followed by show(). It returns the dialog so the caller can
         * dismiss it later; any click listener must be set before this call.
         */
        public MyDateDialog show() {
            MyDateDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
