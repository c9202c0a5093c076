package com.garberia.fetalheart.util.omeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also feeds its touches to a GestureDetector (the home tab's week strip swipe)
 * and tells which way it scrolled.
 */
public class MyScrollView2 extends ScrollView {

	public interface ScrollViewUpOrDown {
		/** 1 when the content moved up (scrolled down), -1 when it moved down. */
		void scroll(int upOrDown);
	}

	private GestureDetector gestureDetector;
	private ScrollViewUpOrDown upOrDown;

	public MyScrollView2(Context context) {
		super(context);
	}

	public MyScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector, ScrollViewUpOrDown upOrDown) {
		this.gestureDetector = gestureDetector;
		this.upOrDown = upOrDown;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the ScrollView intercepts or hands the event to a child, so the detector
		// sees every touch. Its result is ignored, so scrolling still happens.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal-only changes are not reported. The callback fires on every scroll step, not
		// once per gesture.
		if (upOrDown != null && t != oldt) {
			upOrDown.scroll(t > oldt ? 1 : -1);
		}
	}
}
