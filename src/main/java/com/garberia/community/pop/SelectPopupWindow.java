/*
 * Popup window of share targets, filled from a layout and spanning the screen's width. The four
 * target rows share the caller's listener, which tells them apart by view id.
 */
package com.garberia.community.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garberia.fetalheart.R;

/**
 * The share choice: one row per share target; the rows go to the caller's listener.
 */
public class SelectPopupWindow extends PopupWindow {
	private View view;

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.comm_select_share_pop, null);
		// The same listener is attached to every row, and its view argument identifies the chosen
		// target.
		view.findViewById(R.id.mRlWechat).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.mRlWeixinCircle).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.mRlQQ).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.mRlQzone).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background drawable set, so a touch outside or
		// the back key closes the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
