/*
 * Lists scanned devices with a fixed title, each device's serial number and a checkmark image,
 * keeping the tick on the selected row. The selection lives in a boolean array shared with the
 * caller: update_blecountState rewrites it in place so that at most one index is true, and
 * getSelect reports whether any index is. While drawing, the ticked row also copies its device
 * address into Utils.bra_connectAddress, so the address is published only once that row is
 * rendered.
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
import com.garberia.fetalheart.util.Utils;
import com.garberia.fetalheart.util.entity.BleInfo;

import java.util.List;

/**
 * 蓝牙设备列表适配器
 * 
 */

public class HeartBleAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<BleInfo> lis;
	/**
	 * One flag per row, indexed like lis; updateList does not resize it, so its length must stay
	 * at least the list size or getView throws on the extra rows.
	 */
	private boolean[] blecountState;
	private int selectId = -1;

	/**
	 * 
	 * @param context
	 * @param mListBleInfo
	 * @param blecountState
	 *            记录ListView里面的item是否是由用户手动点击的
	 */
	public HeartBleAdapter(Context context, List<BleInfo> mListBleInfo,
			boolean[] blecountState) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.lis = mListBleInfo;
		this.blecountState = blecountState;
	}

	// 更新scanDevice的数据列表
	public void updateList(List<BleInfo> lis) {

		this.lis = lis;
		notifyDataSetChanged();

	}

	/**
	 * An index outside the array, such as -1, clears every flag; index 2 in a length-4 array
	 * leaves false, false, true, false. The caller's array changes too, because it is the same
	 * object.
	 */
	public void update_blecountState(int selectId) {
		this.selectId = selectId;
		// 只标记选中的条目
		for (int i = 0; i < blecountState.length; i++) {
			if (this.selectId != i) {
				blecountState[i] = false;
			} else {
				blecountState[i] = true;
			}
		}
		notifyDataSetChanged();
	}

	public boolean getSelect() {
		boolean isSelect = false;
		// Stops at the first true flag; an empty array yields false.
		for (int i = 0; i < blecountState.length; i++) {
			if (blecountState[i]) {
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}

	@Override
	public int getCount() {
		return lis.size();
	}

	@Override
	public Object getItem(int position) {
		return lis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.activity_ble_item, null);
			holder.tv_bra_title = (TextView) convertView
					.findViewById(R.id.tv_bra_title);
			holder.tv_bra_address = (TextView) convertView
					.findViewById(R.id.tv_bra_address);
			holder.iv_bra_select = (ImageView) convertView
					.findViewById(R.id.iv_bra_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bra_title.setText(context.getString(R.string.record_device_name));
		holder.tv_bra_address.setText(lis.get(position).getDeviceSn());
		int id = 0;
		// 选中的设备记录其地址用于连接
		if (blecountState[position]) {
			Utils.bra_connectAddress = lis.get(position).get_device()
					.getAddress();
			// The drawables are resolved by name at runtime; getIdentifier returns 0 for a missing
			// name, and setBackgroundResource with 0 removes the background.
			id = context.getResources().getIdentifier("check_selected",
					"drawable", context.getPackageName());
		} else {
			id = context.getResources().getIdentifier("check_unselected",
					"drawable", context.getPackageName());
		}
		holder.iv_bra_select.setBackgroundResource(id);
		return convertView;
	}

	class ViewHolder {
		TextView tv_bra_title;
		TextView tv_bra_address;
		ImageView iv_bra_select;

	}

}
