/*
 * Renders rows telling the user that someone praised one of their topics or comments, from
 * MessageForLike items. getView fills name, forum, time and avatar, then picks both the prefix
 * before the post title and the fixed description line from is_thread. Tapping the quoted post
 * opens the thread detail screen or the comment reply screen. Tapping the avatar or name opens the
 * author's homepage through MyOnClickListener. Unlike the comment list, it takes no Handler and
 * sends no messages.
 */
package com.garberia.community.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.CommentsReplyActivity;
import com.garberia.community.DetailsActivity;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.entity.User;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.R;

/**
 * 赞Adapter
 * 
 */
public class ZanAdapter extends BaseListAdapter<MessageForLike> {

	public ZanAdapter(Context ctx, DisplayImageOptions options, ImageLoader imageLoader) {
		super(ctx, options, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners capture the item bound in this call rather than whatever
		// the recycled view shows later.
		final MessageForLike mMessageForLike = datas.get(position);
		// A recycled view is reused, so every text and listener is assigned again below for the
		// current item.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.comm_zan_item, parent, false);
		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		final TextView describe = (TextView) convertView.findViewById(R.id.describe);
		final View line_left = convertView.findViewById(R.id.line_left);
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		final EmojiconTextView my_post = (EmojiconTextView) convertView.findViewById(R.id.my_post);
		final TextView forum = (TextView) convertView.findViewById(R.id.forum);
		final TextView repley = (TextView) convertView.findViewById(R.id.repley);

		forum.setText(mMessageForLike.getForum_name());
		title.setText(mMessageForLike.getUser_name());
		time.setText(mMessageForLike.getCreated_date());
		// A topic uses the your_topic prefix and praise_your_topic line; anything else uses the
		// your_comments and praise_your_comments pair.
		if (mMessageForLike.isIs_thread()) {
			my_post.setText(ctx.getResources().getString(R.string.your_topic) + mMessageForLike.getTitle());
			describe.setText(R.string.praise_your_topic);
		} else {
			my_post.setText(ctx.getResources().getString(R.string.your_comments) + mMessageForLike.getTitle());
			describe.setText(R.string.praise_your_comments);
		}
		// The avatar is loaded asynchronously with the options and animateFirstListener inherited
		// from BaseListAdapter.
		imageLoader.displayImage(mMessageForLike.getUser_avatar(), new ImageViewAware(icon, false), options, animateFirstListener);
		line_left.setVisibility(View.VISIBLE);
		my_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same routing as the comment list: a thread opens DetailsActivity with only
				// thread_id, and otherwise CommentsReplyActivity receives the serialized item with
				// from = 1.
				if (mMessageForLike.isIs_thread()) {
					Bundle bundle = new Bundle();
					bundle.putInt("thread_id", mMessageForLike.getThread_id());
					Intent it = new Intent(ctx, DetailsActivity.class);
					it.putExtras(bundle);
					ctx.startActivity(it);
				} else {
					Intent intent = new Intent(ctx, CommentsReplyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mMessageForLike", mMessageForLike);
					bundle.putInt("from", 1);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			}
		});
		// Icon and title each get their own listener holding the same member id, name and avatar
		// snapshot.
		icon.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		title.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		return convertView;
	}

	/**
	 * 头像点击监听器
	 */
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fields are copied at bind time, so the profile opened matches the row as drawn, not any
		 * later change to the item.
		 */
		private int userId;
		private String name;
		private String avatar;
		private Context context;

		MyOnClickListener(Context context, int userId, String name, String avatar) {
			this.context = context;
			this.userId = userId;
			this.name = name;
			this.avatar = avatar;
		}

		/**
		 * Builds a User with only id, name and avatar and passes it serialized under "dto" to
		 * PersonalHomepageActivity, started from the adapter's context.
		 */
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			User user = new User();
			user.setUserId(userId);
			user.setUserName(name);
			user.setAvatar(avatar);
			bundle.putSerializable("dto", user);
			Intent intent = new Intent(context, PersonalHomepageActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
