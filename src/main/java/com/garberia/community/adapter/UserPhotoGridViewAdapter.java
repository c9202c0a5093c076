/*
 * Shows user avatars in a grid capped at columns entries, each loaded through the shared
 * ImageLoader. Tapping an avatar opens PersonalHomepageActivity with that User passed as the
 * serializable "dto" extra. deleteById removes every entry with a matching userId and refreshes
 * the grid.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.entity.User;
import com.garberia.community.message.PersonalHomepageActivity;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.R;
import com.garberia.util.omeview.OvalHollowImageView;

/**
 * Shows at most columns users. truncated records whether the list was cut off and is updated on
 * every getCount call.
 */
public class UserPhotoGridViewAdapter extends BaseListAdapter<User> {
	private int columns = 0;
	private boolean truncated = false;

	public UserPhotoGridViewAdapter(Context context,
			DisplayImageOptions options, ImageLoader imageLoader, int columns) {
		super(context, options, imageLoader);
		this.columns = columns;
	}

	/**
	 * 根据id删除数据
	 * **/
	public void deleteById(User deleteUser) {
		if (datas != null) {
			int size = datas.size();
			// When an entry is removed, i-- re-checks the element that slid into its slot and
			// size-- stops the loop at the new end; e.g. ids [5,5,8] with 5 deleted leaves [8].
			for (int i = 0; i < size; i++) {
				if (datas.get(i).getUserId() == deleteUser.getUserId()) {
					datas.remove(i);	
					i--;
					size--;
				}
			}
			// Runs even when nothing matched, so the grid is redrawn after each call on a non-null
			// list.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		int length = 0;
		if (datas != null) {
			// E.g. columns 4 with six users gives 4 rows and truncated true.
			if (datas.size() > columns) {
				length = columns;
				truncated = true;
			} else {
				length = datas.size();
				truncated = false;
			}
		}else{
			truncated = false;
		}
		return length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener captures this row's user; the listener is reset on every
		// bind, so a recycled view opens the user it now shows.
		final User mUser = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comm_praise_user, parent,
					false);
		}
		// The inflated layout's root is the avatar view itself, hence the direct cast.
		OvalHollowImageView iv_photo = (OvalHollowImageView) convertView;
		imageLoader
				.displayImage(mUser.getAvatar(), new ImageViewAware(iv_photo,
						false), options);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("dto", mUser);
				Intent it = new Intent(ctx, PersonalHomepageActivity.class);
				it.putExtras(bundle);
				ctx.startActivity(it);
			}
		});
		return convertView;
	}

}
