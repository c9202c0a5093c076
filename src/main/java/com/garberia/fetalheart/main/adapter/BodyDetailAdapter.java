/*
 * Binds a list of weight records to rows of the shared details layout, showing each record's date,
 * its weight, a fixed unit string and a delete icon. getView reuses recycled rows through a
 * ViewHolder stored in the view tag, then setData fills it. Tapping the icon opens a confirmation
 * dialog, and its OK button posts message 999 with the row position to the handler passed in. The
 * list owner then removes the record and is expected to call update with the new list, which
 * triggers a redraw.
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
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.entity.BodyDTO;

import java.util.List;

public class BodyDetailAdapter extends BaseAdapter{

	/**
	 * Rows are read straight from this list, so it must be non-null because getCount calls size on
	 * it; update swaps in a new list reference rather than copying entries.
	 */
	private List<BodyDTO> detailLis;
	private Context context;
	private LayoutInflater inflater;
	private int type;
	/**
	 * Holds the most recently created delete dialog so both button listeners can dismiss it
	 * through this field.
	 */
	private Dialog confirmDialog;
	private Handler handler;
	
	public BodyDetailAdapter(Context context,  List<BodyDTO> detailLis, int type,Handler handler){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailLis = detailLis;
		this.type = type;
		this.handler =handler;
	}
	
	public void update(List<BodyDTO> detailLis){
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
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a ViewHolder tag; later calls only read the tag.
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
		// Concatenating with an empty string turns the weight into Java's default text form of
		// whatever getWeight returns.
		viewHolder.main_detail_value.setText(detailLis.get(position).getWeight()+"");
		viewHolder.main_detail_unit.setText(context.getResources().getString(R.string.main_blood_util_3));
		
		// A new listener is set on every bind, so a recycled row's icon always targets the
		// position it currently shows, not the one it showed before.
		viewHolder.main_detail_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除时，删除上个界面的数据
				showDeleteDialog(position);
			}
		});
	}
	/**
	 * 删除dialog
	 * 
	 */
	private void showDeleteDialog(final int position) {
		// The captured position is forwarded unchanged; this adapter never removes the row itself
		// and relies on the handler's owner to do so.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(context.getString(R.string.btn_delete));
		builder.setPositiveButton(context.getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.dismiss();
						Message msg = Message.obtain();
						// The handler treats 999 as "delete the row at msg.obj"; msg.obj
						// carries the position as a boxed Integer.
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
		// The field is assigned before show, so it is already set by the time either button
		// listener can run.
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	/**
	 * Caches the four child views found once per inflated row, so rebinding a recycled row skips
	 * the findViewById lookups.
	 */
	class ViewHolder{
		ImageView main_detail_iv;
		TextView main_detail_value;
		TextView main_detail_unit;
		TextView main_detail_date;
	}

}
