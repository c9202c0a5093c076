/*
 * Renders a private conversation as chat bubbles. The constructor loads the current user's family
 * record through FamilyIfcImpl, using the member and family ids kept in shared preferences.
 * getView compares each message's sender with that member id and with targetUser's id to show the
 * "mine" or "other" bubble. It shows a time header on the first row, or when MyDateUtil reports
 * that the gap to the previous message is exceeded.
 */
package com.garberia.community.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.entity.User;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.community.message.entity.PrivateList;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.community.util.xlist.BaseListAdapter;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.util.omeview.OvalHollowImageView;

/**
 * 私信Adapter
 * 
 */
public class PrivateLetterAdapter extends BaseListAdapter<PrivateList> {
	/**
	 * Data access object used only in the constructor to fetch the current user's record.
	 */
	private FamilyIfc mFamilyIfcImpl;
	/**
	 * Loaded once when the adapter is created; it supplies the own member id and own avatar for
	 * every row.
	 */
	private FamilyDTO family;
	/**
	 * The conversation partner; its id decides which messages go in the "other" bubble, and its
	 * avatar fills that bubble.
	 */
	private User targetUser;

	public PrivateLetterAdapter(Context ctx, User targetUser, DisplayImageOptions options, ImageLoader imageLoader) {
		super(ctx, options, imageLoader);
		this.targetUser = targetUser;
		mFamilyIfcImpl = new FamilyIfcImpl(ctx);
		// The lookup runs on whatever thread constructs the adapter.
		family = mFamilyIfcImpl.CheckFamily(MySharedPreferencesUtil.getMemberId(ctx), MySharedPreferencesUtil.getFamilyId(ctx));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateList mPrivateList = datas.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.comm_chat_item, parent, false);
		final RelativeLayout chat_other_re = (RelativeLayout) convertView.findViewById(R.id.chat_other_re);
		final RelativeLayout chat_mine_re = (RelativeLayout) convertView.findViewById(R.id.chat_mine_re);
		final OvalHollowImageView other_icon = (OvalHollowImageView) convertView.findViewById(R.id.other_icon);
		final OvalHollowImageView mine_icon = (OvalHollowImageView) convertView.findViewById(R.id.mine_icon);
		final EmojiconTextView other_tv = (EmojiconTextView) convertView.findViewById(R.id.other_tv);
		final EmojiconTextView mine_tv = (EmojiconTextView) convertView.findViewById(R.id.mine_tv);
		final TextView chat_time = (TextView) convertView.findViewById(R.id.chat_time);
		// A sender equal to the own member id shows the "mine" layout and hides the other; a
		// sender equal to the target's id does the reverse; any other sender leaves both
		// visibilities as the view already had them.
		if (mPrivateList.getMember_id() == family.getMemberID()) {
			chat_mine_re.setVisibility(View.VISIBLE);
			chat_other_re.setVisibility(View.GONE);
			// When content is null the bubble text is left untouched.
			if (mPrivateList.getContent() != null) {
				mine_tv.setText(mPrivateList.getContent());
			}
		} else if (mPrivateList.getMember_id() == targetUser.getUserId()) {
			chat_mine_re.setVisibility(View.GONE);
			chat_other_re.setVisibility(View.VISIBLE);
			if (mPrivateList.getContent() != null) {
				other_tv.setText(mPrivateList.getContent());
			}
		}
		// The first row always gets a header; later rows compare their created date with the
		// previous item's, so datas must be in time order.
		if (position == 0) {
			chat_time.setText(MyDateUtil.getChatTime(mPrivateList.getCreated_date()));
			chat_time.setVisibility(View.VISIBLE);
		} else {
			// The gap threshold and the date parsing are inside MyDateUtil; when it returns false
			// the header is hidden on this row.
			if (MyDateUtil.getDistanceTimeExceed(mPrivateList.getCreated_date(), datas.get(position - 1).getCreated_date())) {
				chat_time.setVisibility(View.VISIBLE);
				chat_time.setText(MyDateUtil.getChatTime(mPrivateList.getCreated_date()));
			} else {
				chat_time.setVisibility(View.GONE);
			}
		}
		// Both avatars are loaded on every row, even though only one bubble is visible, so each
		// bubble already has its image whichever side the row shows.
		imageLoader.displayImage(targetUser.getAvatar(), new ImageViewAware(other_icon, false), options);
		imageLoader.displayImage(family.getAvatar(), new ImageViewAware(mine_icon, false), options);
		return convertView;
	}

}
