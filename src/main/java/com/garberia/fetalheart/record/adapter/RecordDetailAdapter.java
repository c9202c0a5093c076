/*
 * Binds a list of FetalHeartDTO records to list rows that each show a heart-rate label, a
 * duration-and-time-range label, a speaker icon and top and bottom connector lines. The caller
 * supplies the list through the constructor or update, and getView reads it by position on each
 * bind, so the list's size must match getCount between update calls. getView reuses rows through a
 * ViewHolder kept in the view tag. setViewVis and setTime then rewrite every child view, because a
 * recycled row still shows the previous record's state.
 */
package com.garberia.fetalheart.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FetalHeartDTO> detailLis;
	private Context context;

	public RecordDetailAdapter(Context context, List<FetalHeartDTO> detailLis) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailLis = detailLis;
	}

	/**
	 * Replaces the list reference and asks the list view to redraw, so getCount reports the new
	 * size on the next layout.
	 */
	public void update(List<FetalHeartDTO> detailLis) {
		this.detailLis = detailLis;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return detailLis.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply the row root's layout
			// params from a parent.
			convertView = inflater.inflate(R.layout.item_record_details, null);
			viewHolder = new ViewHolder();

			viewHolder.record_datat_speedker = (ImageView) convertView
					.findViewById(R.id.record_datat_speedker);
			viewHolder.record_datat_value = (TextView) convertView
					.findViewById(R.id.record_datat_value);
			viewHolder.record_datat_value_time = (TextView) convertView
					.findViewById(R.id.record_datat_value_time);

			viewHolder.record_line_top = convertView
					.findViewById(R.id.record_line_top);
			viewHolder.record_line_bottom = convertView
					.findViewById(R.id.record_line_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewVis(viewHolder, position);
		setTime(viewHolder, position);
		return convertView;
	}

	/**
	 * Hides the top line on the first row and the bottom line on the last, so connectors join only
	 * neighbouring rows, and a single row hides both. With three rows, row 0 shows only its bottom
	 * line, row 1 shows both and row 2 shows only its top line.
	 */
	private void setViewVis(ViewHolder viewHolder, int position) {
		if (position == 0) {
			if (detailLis.size() == 1) {
				viewHolder.record_line_top.setVisibility(View.INVISIBLE);
				viewHolder.record_line_bottom.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.record_line_top.setVisibility(View.INVISIBLE);
				viewHolder.record_line_bottom.setVisibility(View.VISIBLE);
			}

		} else if (position == detailLis.size() - 1) {
			viewHolder.record_line_top.setVisibility(View.VISIBLE);
			viewHolder.record_line_bottom.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.record_line_top.setVisibility(View.VISIBLE);
			viewHolder.record_line_bottom.setVisibility(View.VISIBLE);
		}
		// The speaker icon appears only when the record has a non-empty audio URL; INVISIBLE keeps
		// its space, so row text stays aligned.
		if (detailLis.get(position).getAudio_url().length() > 0) {
			viewHolder.record_datat_speedker.setVisibility(View.VISIBLE);
		} else {
			viewHolder.record_datat_speedker.setVisibility(View.INVISIBLE);
		}

	}

	private void setTime(ViewHolder viewHolder, int position) {
		// The heart-rate text is the localized label followed directly by the hr value.
		viewHolder.record_datat_value.setText(context.getResources().getString(
				R.string.record_cal_herat)
				+ detailLis.get(position).getHr());
		try {
			L.e("xx",
					"设置时间 显示 " + detailLis.get(position).getRecord_date() + " "
							+ detailLis.get(position).getEnd_date());
			String[] startParts = detailLis.get(position).getRecord_date()
					.split(" ");
			String[] endParts = detailLis.get(position).getEnd_date().split(" ");
			// Index 1 is the part after the space. A date without a time throws here, and the
			// catch below empties the time text, which a recycled row may still hold.
			String start = startParts[1];
			String end = endParts[1];
			// The text is the minutes from getMin followed by the first five characters of each
			// time part, giving for example "15min(10:00-11:15)".
			viewHolder.record_datat_value_time.setText(getMin(
					detailLis.get(position).getRecord_date(),
					detailLis.get(position).getEnd_date())
					+ "min("
					+ start.substring(0, 5)
					+ "-"
					+ end.substring(0, 5) + ")");
		} catch (Exception e) {
			viewHolder.record_datat_value_time.setText("");
		}

	}

	/**
	 * Parses both strings with minute precision and returns only the minutes left after whole days
	 * and hours are removed. From 10:00 to 11:15 the difference is 4,500,000 ms, hours is 1 and
	 * minutes is 15, so it returns "15". A parse failure returns "0".
	 */
	private String getMin(String start, String end) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String s = "0";
		try {
			Date startDate = df.parse(start);
			Date endDate = df.parse(end);
			long diff = endDate.getTime() - startDate.getTime();
			long days = diff / (1000 * 60 * 60 * 24);

			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			s = minutes + "";
			return s;
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * Holds a row's child views, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView record_datat_speedker;
		TextView record_datat_value;
		TextView record_datat_value_time;
		View record_line_top;
		View record_line_bottom;

	}

}
