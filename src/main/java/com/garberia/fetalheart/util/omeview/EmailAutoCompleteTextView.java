/*
 * Rebuilds the suggestion list on every filtering pass by joining the text before the first '@' to
 * each fixed domain, then lets the normal adapter filter keep those that match the whole typed
 * text.
 */
package com.garberia.fetalheart.util.omeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that offers the common mail domains after what has been typed before the '@'.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
	/**
	 * The order here is the order in which suggestions are shown.
	 */
	private static final String[] DOMAINS = { "@gmail.com", "@outlook.com", "@hotmail.com",
			"@yahoo.com", "@163.com", "@qq.com" };

	public EmailAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Suggestions start after one character.
		setThreshold(1);
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line,
				new ArrayList<String>()));
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		String s = text.toString();
		int at = s.indexOf('@');
		String name = at < 0 ? s : s.substring(0, at);
		List<String> list = new ArrayList<String>();
		for (String domain : DOMAINS) {
			list.add(name + domain);
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
		super.performFiltering(text, keyCode);
	}
}
