/*
 * Binds a list of MessageList entries to message rows, where positions 0 to 2 are fixed summary
 * rows for notifications, reviews and likes, and every later position is a conversation row.
 * getView picks the row kind by position and loads each entry's avatar through the shared image
 * loader. It routes every count through setNumber, which hides the badge at zero and makes the
 * external ignore button visible whenever a bound count is positive. MessageIgnoreAll zeroes
 * counters in the shared datas list, for one row or for all of them, and then refreshes the list.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.message.entity.MessageList;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;

public class MessageAdapter extends BaseListAdapter<MessageList> {
	private int[] message_icon = { R.drawable.comm_message_mine,
			R.drawable.comm_message_comment, R.drawable.comm_message_zan };
	/**
	 * Titles for summary rows 0, 1 and 2, indexed directly by position in getView.
	 */
	private String[] message_string = { "通知", "评论", "赞" };
	
	/**
	 * Supplied by the caller; this adapter only ever sets it VISIBLE, from setNumber, and never
	 * hides it.
	 */
	private Button ignoreButton;
	public MessageAdapter(Context context, DisplayImageOptions options,
			ImageLoader imageLoader,Button ignoreButton) {
		super(context, options, imageLoader);
		this.ignoreButton=ignoreButton;
	}
	/**
	 * A position of -1 zeroes all four counters on every entry. A non-negative position zeroes
	 * that entry's number and, for rows 0 to 2, also the counter that row displays; for example,
	 * position 1 clears number and review count.
	 */
	public void MessageIgnoreAll(int position) {
		if (position==-1&&datas!=null) {
			for(MessageList dto : datas){
				dto.setNumber(0);
				dto.setNotification_count(0);
				dto.setReview_count(0);
				dto.setLike_count(0);
			}
		}
		if(position>=0&&datas.size()>position){
			datas.get(position).setNumber(0);
		}

		// Summary rows show a different counter from number, so clearing one of them must also
		// clear the counter it shows.
		if (position == 0) {
			datas.get(position).setNotification_count(0);
		} else if (position == 1) {
			datas.get(position).setReview_count(0);
		} else if (position == 2) {
			datas.get(position).setLike_count(0);
		}
		notifyDataSetChanged();

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageList mMessageList = datas.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.community_item, parent,
					false);
		}
		LinearLayout cha_lin = ViewHolder.findViewById(convertView,
				R.id.cha_lin);
		cha_lin.setVisibility(View.VISIBLE);
		TextView chat_time = ViewHolder.findViewById(convertView,
				R.id.chat_time);
		ImageView icon = ViewHolder.findViewById(convertView, R.id.icon);
		EmojiconTextView title = ViewHolder.findViewById(convertView,
				R.id.title);
		EmojiconTextView describe = ViewHolder.findViewById(convertView,
				R.id.describe);
		TextView jion_exit = ViewHolder.findViewById(convertView,
				R.id.jion_exit);
		jion_exit.setVisibility(View.GONE);
		ImageView message_top = ViewHolder.findViewById(convertView,
				R.id.message_top);

		TextView message_num = ViewHolder.findViewById(convertView,
				R.id.message_num);
		message_num.setVisibility(View.VISIBLE);
		imageLoader.displayImage(mMessageList.getTarget_avatar(),
				new ImageViewAware(icon, false), options);
		// Positions 0 to 2 show only a title and a count, with time and description hidden.
		// Because views are recycled, each branch sets the visibility of every child that varies.
		if (position < 3) {
			// 通知为零的时候徽章消失

			chat_time.setVisibility(View.GONE);
			message_top.setVisibility(View.VISIBLE);
			describe.setVisibility(View.GONE);
			title.setText(message_string[position]);

			// Each summary row takes its badge count from its own counter rather than from number,
			// and uses its fixed icon as the background.
			if (position == 0) {
				setNumber(message_num, mMessageList.getNotification_count());
				icon.setBackgroundResource(R.drawable.comm_message_mine);
			} else if (position == 1) {
				setNumber(message_num, mMessageList.getReview_count());
				icon.setBackgroundResource(R.drawable.comm_message_comment);
			} else if (position == 2) {
				setNumber(message_num, mMessageList.getLike_count());
				icon.setBackgroundResource(R.drawable.comm_message_zan);
			}
		} else {
			chat_time.setVisibility(View.VISIBLE);
			chat_time.setText(mMessageList.getCreated_date());
			message_top.setVisibility(View.GONE);
			describe.setVisibility(View.VISIBLE);
			title.setText(mMessageList.getTarget_name());
			describe.setText(mMessageList.getContent());
			setNumber(message_num, mMessageList.getNumber());
			// A null or empty avatar url falls back to the default head drawable; a non-empty url
			// gets the layout's own background back, as a recycled view may hold another.
			if (mMessageList.getTarget_avatar() != null) {
				if (mMessageList.getTarget_avatar().length() <= 0) {
					icon.setBackgroundResource(R.drawable.comm_head_portrait_day);
				} else {
					icon.setBackgroundResource(R.drawable.comm_icon_bg);
				}
			} else {
				icon.setBackgroundResource(R.drawable.comm_head_portrait_day);
			}
		}
		return convertView;
	}

	/**
	 * A count of zero or below makes the badge INVISIBLE, which keeps its space in the layout. A
	 * positive count, for example 5, shows "5" and reveals the ignore button.
	 */
	private void setNumber(TextView message_num, int num) {
		if (num > 0) {
			message_num.setVisibility(View.VISIBLE);
			message_num.setText("" + num);
			ignoreButton.setVisibility(View.VISIBLE);
		} else {
			message_num.setVisibility(View.INVISIBLE);
		}
	}
}
