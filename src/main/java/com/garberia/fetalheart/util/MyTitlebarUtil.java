package com.garberia.fetalheart.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberia.community.util.TitlebarUtil;
import com.garberia.fetalheart.R;

/**
 * Fills the title bar (layout include_titlebar) of the fetal-heart screens.
 */
public class MyTitlebarUtil {

	/**
	 * The activity's layout must contain title_ib_left. The button is returned so the caller can
	 * set its listener.
	 */
	public static ImageButton showIbLeft(Activity activity, int drawable) {
		ImageButton ib = (ImageButton) activity.findViewById(R.id.title_ib_left);
		ib.setImageResource(drawable);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	/** The left button with just its icon, no background (on coloured bars). */
	public static ImageButton showIbLeftNoBg(Activity activity, int drawable) {
		ImageButton ib = showIbLeft(activity, drawable);
		ib.setBackgroundDrawable(null);
		return ib;
	}

	/**
	 * Same as showIbLeft for title_ib_right.
	 */
	public static ImageButton showIbRight(Activity activity, int drawable) {
		ImageButton ib = (ImageButton) activity.findViewById(R.id.title_ib_right);
		ib.setImageResource(drawable);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	public static TextView showTitleName(Activity activity, int title) {
		return showTitleName(activity, activity.getString(title));
	}

	public static TextView showTitleName(Activity activity, String title) {
		// Searches the activity's own views, so the layout must include the title bar.
		TextView tv = (TextView) activity.findViewById(R.id.title_tv_name);
		tv.setText(title);
		return tv;
	}

	public static TextView showTitleNameHaveColor(Activity activity, int title, int color) {
		return showTitleNameHaveColor(activity, activity.getString(title), color);
	}

	public static TextView showTitleNameHaveColor(Activity activity, String title, int color) {
		TextView tv = showTitleName(activity, title);
		tv.setTextColor(color);
		return tv;
	}

	/**
	 * Gives stateBar (state_bar_view) the status bar's height when the window draws under a
	 * translucent status bar, and sets the title of the bar in root (or in the activity if root is
	 * null).
	 */
	public static void setStateHeight2(Activity activity, View stateBar, int title, View root) {
		ViewGroup.LayoutParams lp = stateBar.getLayoutParams();
		boolean translucent = (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		// Without FLAG_TRANSLUCENT_STATUS, the window starts below the status bar, so the spacer
		// collapses to 0.
		lp.height = translucent ? TitlebarUtil.getStatusHeight(activity) : 0;
		stateBar.setLayoutParams(lp);
		// With root null, the whole window is searched, and the first title_tv_name found there
		// gets the title.
		View bar = root != null ? root : activity.getWindow().getDecorView();
		((TextView) bar.findViewById(R.id.title_tv_name)).setText(title);
	}

	/** The same for the home tab. */
	public static void setStateHeight4(Activity activity, View stateBar, int title, View root) {
		setStateHeight2(activity, stateBar, title, root);
	}
}
