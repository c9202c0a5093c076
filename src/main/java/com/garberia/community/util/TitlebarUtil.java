package com.garberia.community.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberia.fetalheart.R;

/**
 * Fills the title bar (layout include_titlebar) of a screen: title text, left and right buttons,
 * the All/Hot/Essence tabs. Buttons start hidden and are shown by the calls that set them.
 */
public class TitlebarUtil {

	/** Day theme of the community screens: a back button that closes the screen. */
	public static void DayNightTheme(final Activity activity) {
		// The layout must contain the title bar ids. Otherwise findViewById returns null and the
		// next call throws.
		ImageButton back = (ImageButton) activity.findViewById(R.id.title_ib_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public static TextView showTitleName(Activity activity, String title) {
		TextView tv = (TextView) activity.findViewById(R.id.title_tv_name);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	public static TextView showTitleName2(Activity activity, int title) {
		// title is a string resource id, resolved through the activity.
		return showTitleName(activity, activity.getString(title));
	}

	public static TextView showTitleName3(Activity activity, String title) {
		return showTitleName(activity, title);
	}

	public static TextView showTitleNameStr(Activity activity, String title) {
		return showTitleName(activity, title);
	}

	/** Title of the bar inside root (a fragment's view), on the given bar colour. */
	public static TextView showTitleName3(Activity activity, int title, View root, int bgColor) {
		// Lookups go through root, not the activity, so a fragment's own bar is used. Unlike
		// showTitleName, this does not change the title's visibility.
		root.findViewById(R.id.my_titlebar).setBackgroundColor(bgColor);
		TextView tv = (TextView) root.findViewById(R.id.title_tv_name);
		// title is a string resource id here, which setText(int) resolves.
		tv.setText(title);
		return tv;
	}

	/** As showTitleName3, with the title text colour too. */
	public static TextView showTitleName4(Activity activity, int title, View root, int bgColor, int textColor) {
		// The bar background is set by showTitleName3 first, then the text colour.
		TextView tv = showTitleName3(activity, title, root, bgColor);
		tv.setTextColor(textColor);
		return tv;
	}

	public static View showIbLeft(Activity activity, int drawable) {
		ImageButton ib = (ImageButton) activity.findViewById(R.id.title_ib_left);
		ib.setImageResource(drawable);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	public static ImageButton showIbRight(Activity activity, int drawable) {
		return showImageButton(activity.findViewById(R.id.title_ib_right), drawable);
	}

	/** The right button of the bar inside root (a fragment's view). */
	public static ImageButton showIbRight2(View root, int drawable) {
		return showImageButton(root.findViewById(R.id.title_ib_right), drawable);
	}

	/** The second right button, left of title_ib_right. */
	public static ImageButton showIbRight4(Activity activity, int drawable) {
		return showImageButton(activity.findViewById(R.id.title_ib_right4), drawable);
	}

	private static ImageButton showImageButton(View view, int drawable) {
		// The view must be an ImageButton or the cast fails. A null view makes setImageResource
		// throw.
		ImageButton ib = (ImageButton) view;
		ib.setImageResource(drawable);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}

	/** The right text button (title_btn_right2). */
	public static Button showBtnRight2(Activity activity, int text) {
		Button btn = (Button) activity.findViewById(R.id.title_btn_right2);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/** Shows the All/Hot/Essence tabs in place of the title; returns them in that order. */
	public static TextView[] showALLHotEssence(Activity activity) {
		// GONE, so the hidden title takes no space beside the tabs. Nothing in this class shows it
		// again.
		activity.findViewById(R.id.title_tv_name).setVisibility(View.GONE);
		activity.findViewById(R.id.title_tabs).setVisibility(View.VISIBLE);
		return new TextView[] { (TextView) activity.findViewById(R.id.all),
				(TextView) activity.findViewById(R.id.hot),
				(TextView) activity.findViewById(R.id.essence) };
	}

	/** Height of the system status bar in pixels (0 if unknown). */
	public static int getStatusHeight(Activity activity) {
		// getIdentifier returns 0 when the platform has no such dimen, hence the 0 fallback.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
