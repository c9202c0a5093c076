/*
 * A SeekBar whose range is fixed at 0..4 in the constructor and which passes touches on to SeekBar
 * only after setmIsTouch(true).
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Volume bar, levels 0..4. With mIsTouch false touches are ignored.
 */
public class MySeekBar extends SeekBar {
	private boolean mIsTouch = false;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(4);
	}

	public void setmIsTouch(boolean mIsTouch) {
		this.mIsTouch = mIsTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuit: with mIsTouch false, super is not called, so the thumb stays put and the
		// event is reported as not consumed.
		return mIsTouch && super.onTouchEvent(event);
	}
}
