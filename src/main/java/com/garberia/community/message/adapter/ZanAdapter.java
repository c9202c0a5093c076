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
	public View getView(int i, View view, ViewGroup viewgroup) {
		// Built like CommentAdapter but with no reply button or handler; the repley view is looked
		// up but never wired.
		final MessageForLike mMessageForLike = datas.get(i);
		if (view == null)
			view = inflater.inflate(R.layout.comm_zan_item, viewgroup, false);
		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView describe = (TextView) view.findViewById(R.id.describe);
		final View line_left = (View) view.findViewById(R.id.line_left);
		final TextView time = (TextView) view.findViewById(R.id.time);
		final EmojiconTextView my_post = (EmojiconTextView) view.findViewById(R.id.my_post);
		final TextView forum = (TextView) view.findViewById(R.id.forum);
		final TextView repley = (TextView) view.findViewById(R.id.repley);

		forum.setText(mMessageForLike.getForum_name());
		title.setText(mMessageForLike.getUser_name());
		time.setText(mMessageForLike.getCreated_date());
		// The prefix and the praise sentence both depend on the topic flag, so they always change
		// together.
		if (mMessageForLike.isIs_thread()) {
			my_post.setText(ctx.getResources().getString(R.string.your_topic) + mMessageForLike.getTitle());
			describe.setText(R.string.praise_your_topic);
		} else {
			my_post.setText(ctx.getResources().getString(R.string.your_comments) + mMessageForLike.getTitle());
			describe.setText(R.string.praise_your_comments);
		}
		imageLoader.displayImage(mMessageForLike.getUser_avatar(), new ImageViewAware(icon, false), options, animateFirstListener);
		line_left.setVisibility(View.VISIBLE);
		my_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMessageForLike.isIs_thread()) {
					// The result is not used; only the call on the next line, which repeats it,
					// affects the bundle.
					mMessageForLike.getThread_id();
					Bundle bundle = new Bundle();
					bundle.putInt("thread_id", mMessageForLike.getThread_id());
					Intent it = new Intent(ctx, DetailsActivity.class);
					it.putExtras(bundle);
					ctx.startActivity(it);
				} else {
					Intent intent = new Intent(ctx, CommentsReplyActivity.class);
					Bundle bundle = new Bundle();
					// The extra is keyed "mMessageForLike" with from set to 1, the same as in
					// CommentAdapter, so the reply screen reads both the same way.
					bundle.putSerializable("mMessageForLike", mMessageForLike);
					bundle.putInt("from", 1);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
				}
			}
		});
		icon.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		title.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		return view;
	}

	/**
	 * 头像点击监听器
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int UserId;
		private String name;
		private String avataar;
		private Context context;

		MyOnClickListener(Context context, int UserId, String name, String avataar) {
			this.context = context;
			this.UserId = UserId;
			this.name = name;
			this.avataar = avataar;
		}

		public void onClick(View view) {
			Bundle bundle = new Bundle();
			User user = new User();
			user.setUserId(UserId);
			user.setUserName(name);
			user.setAvatar(avataar);
			bundle.putSerializable("dto", user);
			Intent intent = new Intent(context, PersonalHomepageActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
