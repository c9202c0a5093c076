/*
 * Lists pinned threads by title, one row each, and shows each row's two divider views so that only
 * the first row has a top line and every row except the last has a bottom line.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;

/**
 * 
 * @ClassName: TopPostAdapter
 * @Description: 置顶帖布局
 */
public class TopPostAdapter extends BaseListAdapter<BBSThread> {

	public TopPostAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBSThread mBBSThread=datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.comm_top_post_item, parent, false);
		}
		TextView title=ViewHolder.findViewById(convertView, R.id.title);
		View line = ViewHolder.findViewById(convertView, R.id.line);
		View top_line = ViewHolder.findViewById(convertView, R.id.top_line);
		// Only the first row draws the top line, so the list has a border above it.
		if(position==0){
			top_line.setVisibility(View.VISIBLE);
		}else{
			top_line.setVisibility(View.GONE);
		}
		title.setText(mBBSThread.getTitle());
		// The bottom line is hidden on the last row, so there is no line under the final entry.
		if (position == getCount() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
