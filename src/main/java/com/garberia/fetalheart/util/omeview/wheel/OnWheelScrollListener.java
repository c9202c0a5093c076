package com.garberia.fetalheart.util.omeview.wheel;

/**
 * Told when the user starts turning a wheel and when it comes to rest on an item.
 */
public interface OnWheelScrollListener {
	/**
	 * Called once per gesture, before the first movement; finished comes after the wheel has
	 * settled.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
