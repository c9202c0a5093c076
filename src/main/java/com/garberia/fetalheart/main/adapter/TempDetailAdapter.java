/*
 * Binds temperature records to rows of the shared details layout, showing the date part of each
 * timestamp, the temperature, a fixed unit and a delete icon. Rows are recycled through a
 * ViewHolder in the view tag and refilled by setData, which also wires the icon to a confirmation
 * dialog. Confirming sends message 999 with the row position to the supplied handler. The list
 * owner then removes the record and passes the new list to update to redraw.
 */
package com.garberia.fetalheart.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.entity.TempDTO;

import java.util.List;

public class TempDetailAdapter extends BaseAdapter{

	/**
	 * Must be non-null, since getCount calls size on it; update replaces the reference rather than
	 * copying it.
	 */
	private List<TempDTO> detailLis;
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private Dialog confirmDialog;
	/**
	 * Target for delete requests; it must be set before any delete is confirmed, or sendMessage is
	 * called on null.
	 */
	private Handler handler;
	
	public TempDetailAdapter(Context context,  List<TempDTO> detailLis, int type,Handler handler){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailLis = detailLis;
		this.type = type;
		this.handler =handler;
	}
	
	public void update(List<TempDTO> detailLis){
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
		// With no recycled row, the layout is inflated and its views are looked up once, then kept
		// in the tag for later rebinds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_details, null);
			viewHolder = new ViewHolder();
			viewHolder.main_detail_iv = (ImageView) convertView.findViewById(R.id.main_detail_iv);
			viewHolder.main_detail_value = (TextView) convertView.findViewById(R.id.main_detail_value);
			viewHolder.main_detail_date = (TextView) convertView.findViewById(R.id.main_detail_date);
			viewHolder.main_detail_unit = (TextView) convertView.findViewById(R.id.main_detail_unit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(viewHolder,position);
		return convertView;
	}

	private void setData(ViewHolder viewHolder, final int position) {
		// Uses the local spliteDate, so everything from the first space onward in the stored
		// timestamp is dropped.
		viewHolder.main_detail_date.setText(spliteDate(detailLis.get(position).getRecord_date()));
		viewHolder.main_detail_value.setText(detailLis.get(position).getTemp()+"");
		viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_1));
		// The listener is replaced on every bind, so a recycled row deletes the position it
		// currently shows.
		viewHolder.main_detail_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(position);
			}
		});
	}

	/**
	 * 删除dialog
	 * 
	 */
	private void showDeleteDialog(final int position) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(context.getString(R.string.btn_delete));
		builder.setPositiveButton(context.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses through the field, which points at the most recently created
						// dialog; it was assigned before show, so it is set here.
						confirmDialog.dismiss();
						L.e("xx","执行删除");
						Message msg = Message.obtain();
						msg.what = 999;
						msg.obj = position;
						handler.sendMessage(msg);
					}
				});
		 builder.setNegativeButton(context.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.dismiss();
					}
				});
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	/**
	 * 取标准时间中的日期部分
	 * 
	 * @return 空格前的日期部分
	 */
	private String spliteDate(String date){
		// Splits on single spaces and keeps the first piece: "day time" yields "day", and a string
		// with no space comes back whole. A null date throws NullPointerException.
		String []temp = date.split(" ");
		return temp[0];
	}
	/**
	 * Caches the four child views of an inflated row, so rebinding skips the findViewById calls.
	 */
	class ViewHolder{
		ImageView main_detail_iv;
		TextView main_detail_value;
		TextView main_detail_unit;
		TextView main_detail_date;
	}

}
