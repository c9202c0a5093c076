/*
 * Binds blood-pressure records to rows of the shared details layout, each showing the date, a
 * systolic/diastolic pair, a fixed unit string and a delete icon. Rows are recycled through a
 * ViewHolder kept in the view tag and are refilled by setData on every getView call. Confirming
 * the delete dialog sends message 999 carrying the row position to the supplied handler. This
 * leaves the owner to drop the record and hand a new list to update, which redraws the list.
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
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.entity.BpDTO;

import java.util.List;

public class BpDetailAdapter extends BaseAdapter{

	/**
	 * Must be non-null, since getCount calls size on it; update replaces the reference instead of
	 * copying.
	 */
	private List<BpDTO> detailLis;
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private Dialog confirmDialog;
	/**
	 * Receives the delete requests, so it must be non-null before any delete is confirmed; its
	 * messages run on the thread of the looper it belongs to.
	 */
	private Handler handler;
	
	public BpDetailAdapter(Context context,  List<BpDTO> detailLis, int type,Handler handler){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailLis = detailLis;
		this.type = type;
		this.handler =handler;
	}
	
	public void update(List<BpDTO> detailLis){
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
		// When no row can be recycled, the layout is inflated and its views are looked up once,
		// then stored as the tag so later rebinds of that row reuse them.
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
		viewHolder.main_detail_date.setText(Utils.spliteDate(detailLis.get(position).getRecord_date()));
		// Both readings are cast to int before joining, so any fraction is truncated toward zero
		// rather than rounded: readings of 120.7 and 80.2 display as "120/80".
		viewHolder.main_detail_value.setText(((int)(detailLis.get(position).getSbp()) + "/" + (int)(detailLis.get(position).getDbp()))+"");
		viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_2));
		// The listener is replaced on every bind, so a recycled row deletes the position it is
		// showing now.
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
						// Dismisses through the confirmDialog field, which refers to the dialog
						// most recently created in showDeleteDialog.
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
		// Assigned before show, so the field is already set when either button listener runs.
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	
	class ViewHolder{
		ImageView main_detail_iv;
		TextView main_detail_value;
		TextView main_detail_unit;
		TextView main_detail_date;
	}

}
