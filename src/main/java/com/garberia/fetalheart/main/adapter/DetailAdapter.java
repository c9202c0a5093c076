/*
 * Binds generic records, each with a date, a value and a unit, to rows of the shared details
 * layout, choosing the unit string from the type given at construction. Rows are recycled through
 * a ViewHolder kept in the view tag and refilled by setData; update swaps in a new list and
 * redraws. Unlike the per-measure adapters, it attaches no delete action to the row icon and shows
 * the record date exactly as stored.
 */
package com.garberia.fetalheart.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.entity.DetailDTO;

import java.util.List;

/**
 * 信息查看详情界面适配器
 *
 */

public class DetailAdapter extends BaseAdapter{

	private List<DetailDTO> detailLis;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Selects the unit in setData: 1 and 2 each have their own string, and any other value falls
	 * through to the blood-pressure unit, so 0 and 3 both show it.
	 */
	private int type;
	
	public DetailAdapter(Context context,  List<DetailDTO> detailLis, int type){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailLis = detailLis;
		this.type = type;
	}
	
	public void update(List<DetailDTO> detailLis){
		this.detailLis = detailLis;
		this.notifyDataSetChanged();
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
		ViewHolder viewHolder;
		// A null convertView triggers one inflate and one round of view lookups, whose results are
		// kept in the tag for reuse.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_details, null);
			viewHolder = new ViewHolder();
			viewHolder.main_detail_iv = (ImageView) convertView.findViewById(R.id.main_detail_iv);
			viewHolder.main_detail_value = (TextView) convertView.findViewById(R.id.main_detail_value);
			viewHolder.main_detail_date = (TextView) convertView.findViewById(R.id.main_detail_date);
			viewHolder.main_detail_unit = (TextView) convertView.findViewById(R.id.main_detail_unit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(viewHolder,position);
		return convertView;
	}

	private void setData(ViewHolder viewHolder, int position) {
		L.e("xx", " 日历 "+detailLis.get(position).getRecordDate());
		viewHolder.main_detail_date.setText(detailLis.get(position).getRecordDate());
		// Concatenating with an empty string gives Java's default text form of whatever getValue
		// returns.
		viewHolder.main_detail_value.setText(detailLis.get(position).getValue()+"");
		if(type == 1)//显示体重的单位为KG
		viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_3));
		else
			if(type == 2)//显示体温的单位为℃
		viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_1));
			else//血压单位
				viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_2));
	}
	
	class ViewHolder{
		ImageView main_detail_iv;
		TextView main_detail_value;
		TextView main_detail_unit;
		TextView main_detail_date;
	}

}
