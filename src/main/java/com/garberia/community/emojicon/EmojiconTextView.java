/*
 * A TextView that, whenever text is set, copies it into a spannable builder and lets
 * EmotionIconUtil put icons over its emoticon codes.
 */
package com.garberia.community.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garberia.community.emojicon.emotionicon.EmotionIconUtil;

/**
 * TextView for text that may hold emoticon codes; the codes are shown as their icons.
 */
public class EmojiconTextView extends TextView {
	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text goes straight to TextView unchanged. The other setText overloads of
		// TextView pass through this method.
		if (text != null && text.length() > 0) {
			SpannableStringBuilder sb = new SpannableStringBuilder(text);
			EmotionIconUtil.addIcons(getContext(), sb, (int) (getTextSize() * 1.3f));
			text = sb;
		}
		super.setText(text, type);
	}
}
