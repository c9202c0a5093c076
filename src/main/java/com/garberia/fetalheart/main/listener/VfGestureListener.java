package com.garberia.fetalheart.main.listener;

import android.os.Handler;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * Gesture listener handed to the home scroll view. The week strip pages itself (MainFragment),
 * so nothing is consumed here.
 */
public class VfGestureListener implements OnGestureListener {
	private ViewFlipper flipper;
	private Handler handler;

	public VfGestureListener(ViewFlipper flipper, Handler handler) {
		this.flipper = flipper;
		this.handler = handler;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		return false;
	}
}
