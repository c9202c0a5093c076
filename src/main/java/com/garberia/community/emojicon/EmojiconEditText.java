/*
 * An EditText that draws emoticon codes as icons. After every edit it passes the whole Editable to
 * EmotionIconUtil.addIcons, which skips codes that already carry an image span.
 */
package com.garberia.community.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garberia.community.emojicon.emotionicon.EmotionIconUtil;

/**
 * EditText for text that may hold emoticon codes; the codes are shown as their icons.
 */
public class EmojiconEditText extends EditText {
	public EmojiconEditText(Context context) {
		super(context);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Icons are 1.3 times the text size, so 40 px text gives 52 px icons.
				EmotionIconUtil.addIcons(getContext(), s, (int) (getTextSize() * 1.3f));
			}
		});
	}
}
