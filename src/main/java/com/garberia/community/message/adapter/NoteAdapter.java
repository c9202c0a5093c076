/*
 * Renders notification rows from BBSNotification items, with no tap handling. getView picks an
 * icon background drawable and a fixed title by type 1, 2 or 3, then shows the content and
 * creation date unchanged.
 */
package com.garberia.community.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.message.entity.BBSNotification;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.R;

/**
 * 通知Adapter
 * 
 */
public class NoteAdapter extends BaseListAdapter<BBSNotification> {

	public NoteAdapter(Context ctx, DisplayImageOptions options, ImageLoader imageLoader) {
		super(ctx, options, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BBSNotification mBBSNotification = datas.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.comm_message_note_item, parent, false);
		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		final EmojiconTextView describe = (EmojiconTextView) convertView.findViewById(R.id.describe);
		final View line_left = convertView.findViewById(R.id.line_left);
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		// A type other than 1, 2 or 3 sets neither the icon background nor the title, so a
		// recycled row keeps whatever those views held before.
		if (mBBSNotification.getType() == 1) {
			icon.setBackground(ctx.getResources().getDrawable(R.drawable.comm_have_ssence));
			title.setText("话题被加精");
		} else if (mBBSNotification.getType() == 2) {
			icon.setBackground(ctx.getResources().getDrawable(R.drawable.comm_have_top));
			title.setText("话题被置顶");
		} else if (mBBSNotification.getType() == 3) {
			icon.setBackground(ctx.getResources().getDrawable(R.drawable.comm_have_recommend));
			title.setText("话题被推荐");
		}
		// Content and date are shown as delivered, without formatting.
		describe.setText(mBBSNotification.getContent());
		time.setText(mBBSNotification.getCreated_date());
		// The divider is made visible on every row.
		line_left.setVisibility(View.VISIBLE);
		return convertView;
	}

}
