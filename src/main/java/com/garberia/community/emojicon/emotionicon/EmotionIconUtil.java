package com.garberia.community.emojicon.emotionicon;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.garberia.community.adapter.VerticalImageSpan;
import com.garberia.community.emojicon.emotionicon.xmlpaser.PullEmotionIconParser;
import com.garberia.fetalheart.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons shipped with the app (res/raw/comm_emotionicons.xml) and the drawing of their
 * codes as icons in a text.
 */
public class EmotionIconUtil {
	/**
	 * Read once for the life of the process; getIcons is synchronized for this.
	 */
	private static List<EmotionIcon> icons;

	/** 表情列表, read once */
	public static synchronized List<EmotionIcon> getIcons(Context context) {
		if (icons == null) {
			try {
				InputStream in = context.getResources().openRawResource(R.raw.comm_emotionicons);
				icons = new PullEmotionIconParser().parse(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure leaves an empty list cached, so there is no retry and no code gets
				// an icon.
				icons = new ArrayList<EmotionIcon>();
			}
		}
		return icons;
	}

	/** The drawable named by the icon's resource, 0 if there is none. */
	public static int getDrawableId(Context context, EmotionIcon icon) {
		// getIdentifier returns 0 when no such drawable exists.
		return context.getResources().getIdentifier(icon.getResource(), "drawable",
				context.getPackageName());
	}

	/** Puts an icon of size pixels over every emoticon code in text that has none yet. */
	public static void addIcons(Context context, Spannable text, int size) {
		String s = text.toString();
		for (EmotionIcon icon : getIcons(context)) {
			int id = getDrawableId(context, icon);
			// Icons without a drawable are skipped.
			int start = id == 0 ? -1 : s.indexOf(icon.getName());
			while (start >= 0) {
				int end = start + icon.getName().length();
				// Ranges already holding an ImageSpan are skipped, whether from an earlier call or
				// from an overlapping code earlier in the list. List order therefore decides
				// between overlapping codes.
				if (text.getSpans(start, end, ImageSpan.class).length == 0) {
					text.setSpan(new VerticalImageSpan(context, id, size), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The search goes on after the match, so matches of one code never overlap.
				start = s.indexOf(icon.getName(), end);
			}
		}
	}
}
