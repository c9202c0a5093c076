package com.garberia.community.util.xlist;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in the row's tag.
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
