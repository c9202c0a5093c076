/*
 * Lists forums (BBSForumInfo) with an icon, title, subtitle and an optional join/exit button. The
 * number of rows is capped at three until setLoadAll(true) shows them all. Join and exit need a
 * logged-in user, and they run AddMyForumTask or DeleteMyBBSForumTask with the button and the
 * shared Handler.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.task.AddMyForumTask;
import com.garberia.community.task.DeleteMyBBSForumTask;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.community.util.xlist.ViewHolder;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;

public class CommunityAdapter extends BaseListAdapter<BBSForumInfo> {
	/**
	 * False limits the list to at most three rows.
	 */
	private boolean isLoadAll = true;
	/**
	 * Whether each row shows the join/exit button.
	 */
	private boolean showJoin = true;
	/**
	 * Whether the last visible row keeps its divider line.
	 */
	private boolean lastLine = true;
	private Handler handler;
	public CommunityAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader, Handler handler) {
		super(context, options, imageLoader);
		this.handler = handler;
	}
	public CommunityAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader, Handler handler, boolean showJoin, boolean lastLine) {
		super(context, options, imageLoader);
		this.handler = handler;
		this.showJoin = showJoin;
		this.lastLine = lastLine;
	}
	/**
	 * Showing all rows also hides the last divider; switching back to the limited list leaves
	 * lastLine as it is.
	 */
	public void setLoadAll(boolean all){
		this.isLoadAll = all;
		if(this.isLoadAll){this.lastLine = false;}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		int count = 3;
		// Example: with 5 forums and isLoadAll false, the count is 3; with 2 forums it is 2.
		if(isLoadAll){count = datas.size();}else{if(datas.size() <= 3){count = datas.size();}}
		return count;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBSForumInfo forumInfo = datas.get(position);
		if (convertView == null) { convertView = inflater.inflate(R.layout.community_item, parent, false);}
		View line = ViewHolder.findViewById(convertView, R.id.line);
		ImageView icon = ViewHolder.findViewById(convertView, R.id.icon);
		TextView title = ViewHolder.findViewById(convertView, R.id.title);
		TextView describe = ViewHolder.findViewById(convertView, R.id.describe);
		TextView jion_exit = ViewHolder.findViewById(convertView, R.id.jion_exit);
		imageLoader.displayImage(forumInfo.getImg_url(), new ImageViewAware(icon,false), options);
		title.setText(forumInfo.getTitle());
		describe.setText(forumInfo.getSubtitle());
		if(showJoin){
			jion_exit.setVisibility(View.VISIBLE);
			// The selected state is the inverse of membership: joined rows show "exit" and are
			// unselected, so the layout can style the two states differently.
			if(forumInfo.isIs_join()){
				jion_exit.setText(R.string.topic_exit);
				jion_exit.setSelected(false);
			}else{
				jion_exit.setText(R.string.topic_join);
				jion_exit.setSelected(true);
			}
			jion_exit.setOnClickListener(new MyOnClickListener(forumInfo, jion_exit));
		}else{
			jion_exit.setVisibility(View.GONE);
		}
		// Uses getCount(), so "last" means the last visible row, which in limited mode can be the
		// third of many.
		if(!lastLine && position == getCount()-1){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class MyOnClickListener implements View.OnClickListener{
		private BBSForumInfo mBBSForumInfo;
		private TextView jion_exit;
		MyOnClickListener(BBSForumInfo mBBSForumInfo, TextView jion_exit){
			this.mBBSForumInfo = mBBSForumInfo;
			this.jion_exit = jion_exit;
		}
		@Override
		public void onClick(View v) {
			// Only the join/exit button is handled. The task gets the button so it can update it,
			// and the current membership flag picks join or exit.
			if(Login()){
				switch (v.getId()) {
				case R.id.jion_exit:// 加入退出
					if(mBBSForumInfo.isIs_join()){
						new DeleteMyBBSForumTask(ctx, mBBSForumInfo, jion_exit, handler).execute();
					}else{
						new AddMyForumTask(ctx, mBBSForumInfo, jion_exit, handler).execute();
					}
					break;
				}
			}
		}
	}
	/**
	 * A member id above 0 means logged in; otherwise it opens LoginActivity and returns false.
	 */
	protected boolean Login(){
		if(MySharedPreferencesUtil.getMemberId(ctx) > 0){
			return true;
		}
		Intent intent = new Intent(ctx,LoginActivity.class);
		ctx.startActivity(intent);
		return false;
	}
}
