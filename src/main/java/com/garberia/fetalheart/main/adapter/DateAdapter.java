/*
 * Feeds a calendar strip in which each cell shows a day number and a month label, taken from three
 * parallel arrays of year, month and day with one entry per cell. The month label is a name looked
 * up from string arrays, or the number plus a suffix when getLanguage returns 1. Each cell's date
 * is rebuilt as a zero-padded year-month-day string and compared with SpecialCalendar.currentDate
 * to pick the highlighted or plain marker background.
 */
package com.garberia.fetalheart.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.util.SpecialCalendar;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.Utils;

/**
 * 日历控件主界面适配器
 */

public class DateAdapter extends BaseAdapter {
	private static String TAG = "DateAdapter";

	private Context context;

	private int clickTemp = -1;// 标记当前点击的item

	private String[] month_value, month_num;

	/**
	 * Parallel arrays indexed by cell position; getCount uses Month's length, so Year and Date
	 * must be at least that long.
	 */
	private int[] Month, Year, Date;
	
	public DateAdapter(Context context, int[] _Year, int[] _Month, int[] _Date) {
		this.context = context;
		this.Year = _Year;
		this.Month = _Month;
		this.Date = _Date;

		Resources res = context.getResources();
		month_value = res.getStringArray(R.array.months);
		month_num = res.getStringArray(R.array.months_num);
	}
	
	@Override
	public int getCount() {
		return Month.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar, null);
		}
		TextView tvCalendar = (TextView) convertView.findViewById(R.id.tv_calendar);
		TextView tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
		RelativeLayout cal_ll = (RelativeLayout) convertView.findViewById(R.id.cal_ll);

		tvCalendar.setText(Date[position] + "");
		if(Utils.getLanguage(context)!=1){
			//非中文 
			for (int i = 0; i < month_num.length; i++) {
				int mon = Integer.parseInt(month_num[i]);
				if (mon == Month[position]) {
					tvMonth.setText(month_value[mon - 1]);
					break;
				}
			}
		}else{
			//中文
			tvMonth.setText(Month[position]+context.getResources().getString(R.string.main_cal_month));
		}
		//比较是否当天日期
		String _m = Month[position]<10?("0"+Month[position]):(""+Month[position]); 
		String _d =Date[position]<10?("0"+Date[position]):(""+Date [position]); 
		
		String dateStr =Year[position]+"-"+_m+"-"+_d;
		L.e("xx", "dateStr "+dateStr+"   SpecialCalendar.currentDate "+SpecialCalendar.currentDate);
		if(dateStr.equals(SpecialCalendar.currentDate)){
			// Both branches set the selection and the background, so a recycled cell never keeps
			// the previous cell's highlight.
			cal_ll.setSelected(true);
			cal_ll.setBackgroundResource(R.drawable.home_marker);
		}else{
			cal_ll.setSelected(false);
			cal_ll.setBackgroundResource(R.drawable.home_marker_nomal);
		}
		return convertView;
	}

}
