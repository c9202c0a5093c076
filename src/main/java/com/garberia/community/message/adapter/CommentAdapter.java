/*
 * Builds the list rows for comment messages and routes taps on them. getView fills each row from
 * the MessageForLike at its position and attaches listeners. The reply button sends REPLEY with
 * the item, and on every touch sends SLIDE with a screen position, both to the Handler the owner
 * supplies. Tapping the comment text opens a report/delete popup built from a Review. Tapping the
 * quoted post opens the thread detail screen or the comment reply screen, and the avatar and name
 * open the commenter's homepage through MyOnClickListener.
 */
package com.garberia.community.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.garberia.community.entity.Review;
import com.garberia.community.entity.User;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.pop.ReportDeletePopupwindow;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.R;

/**
 * 评论Adapter
 * 
 */
public class CommentAdapter extends BaseListAdapter<MessageForLike> {

	/**
	 * Handler owned by the hosting screen; it receives REPLEY and SLIDE and is also handed to the
	 * popup, so every row action that needs screen-level work arrives here.
	 */
	private Handler handler;
	/**
	 * Message.what code for a reply tap; obj carries the tapped row's MessageForLike.
	 */
	public static final int REPLEY = 20151106;
	/**
	 * Message.what code sent while the reply button is touched; obj carries an Integer pixel Y on
	 * screen.
	 */
	public static final int SLIDE = 20151107;

	public CommentAdapter(Context ctx, DisplayImageOptions options, ImageLoader imageLoader, Handler handler) {
		super(ctx, options, imageLoader);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept final so the listeners below capture the item bound in this call, even after the
		// row view is later recycled for another position.
		final MessageForLike mMessageForLike = datas.get(position);
		// A recycled view is reused as is, so every text and listener is set again below for the
		// current item.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		final EmojiconTextView describe = (EmojiconTextView) convertView.findViewById(R.id.describe);
		final View line_left = convertView.findViewById(R.id.line_left);
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		final EmojiconTextView my_post = (EmojiconTextView) convertView.findViewById(R.id.my_post);
		final TextView forum = (TextView) convertView.findViewById(R.id.forum);
		final TextView repley = (TextView) convertView.findViewById(R.id.repley);
		// 回复
		repley.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Message message = Message.obtain();
				message.what = REPLEY;
				message.obj = mMessageForLike;
				handler.sendMessage(message);
				
			}
		});
		//设置回复按钮点击触摸事件
		repley.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Message message = Message.obtain();
				message.what = SLIDE;
				// (rawY - getY) is the button's top on screen, so h is the button's bottom edge
				// plus 50dp. For example, with the top at 800px, a touch 10px inside (rawY 810),
				// height 60 and 50dp = 150px: 810 + 60 + (150 - 10) = 1010 = 800 + 60 + 150.
				int h=(int) (event.getRawY() + repley.getHeight() + (PixelConvertUtil.dip2px(ctx, 50) - event.getY()));
				message.obj = h;
				handler.sendMessage(message);
				// Returning false leaves the event unconsumed, so the click listener still runs
				// and sends REPLEY; since onTouch fires for each down, move and up event, several
				// SLIDE messages can precede one REPLEY.
				return false;
			}
		});
		title.setText(mMessageForLike.getUser_name());
		describe.setText(mMessageForLike.getContent());
		time.setText(mMessageForLike.getCreated_date());
		forum.setText(mMessageForLike.getForum_name());

		describe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these five fields are copied into the Review, and the popup receives null
				// for its second argument.
				Review mReview = new Review();
				mReview.setId(mMessageForLike.getReview_id());
				mReview.setThread_id(mMessageForLike.getThread_id());
				mReview.setMember_id(mMessageForLike.getMember_id());
				mReview.setUser_avatar(mMessageForLike.getUser_avatar());
				mReview.setUser_name(mMessageForLike.getUser_name());
				// The cast requires ctx to be an Activity; the popup is anchored to the window's
				// decor view, bottom and horizontally centred.
				ReportDeletePopupwindow.newInstance(ctx, null, mReview, handler).showAtLocation(((Activity) ctx).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// is_thread picks which prefix string goes before the title: one for a topic, the other
		// for a comment.
		if (mMessageForLike.isIs_thread()) {
			my_post.setText(ctx.getResources().getString(R.string.comment_your_topic) + mMessageForLike.getTitle());
		} else
			my_post.setText(ctx.getResources().getString(R.string.comment_your_comments) + mMessageForLike.getTitle());

		// The avatar is loaded asynchronously with the inherited loader, options and
		// animateFirstListener from BaseListAdapter.
		imageLoader.displayImage(mMessageForLike.getUser_avatar(), new ImageViewAware(icon, false), options, animateFirstListener);

		line_left.setVisibility(View.VISIBLE);

		my_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A thread opens DetailsActivity with only its thread_id; otherwise
				// CommentsReplyActivity gets the whole serialized item plus from = 1.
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
		// Icon and title get separate listener instances holding the same snapshot of member id,
		// name and avatar.
		icon.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		title.setOnClickListener(new MyOnClickListener(ctx, mMessageForLike.getMember_id(), mMessageForLike.getUser_name(), mMessageForLike.getUser_avatar()));
		return convertView;
	}
	
	/**
	 * 头像点击监听器
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int userId;
		private String name;
		private String avatar;
		private Context context;

		/**
		 * Values are copied at bind time, so the profile opened reflects the item as it was when
		 * the row was drawn.
		 */
		MyOnClickListener(Context context, int userId, String name, String avatar) {
			this.context = context;
			this.userId = userId;
			this.name = name;
			this.avatar = avatar;
		}

		/**
		 * The target screen receives a User holding only id, name and avatar, serialized under the
		 * key "dto".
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
