package com.garberia.fetalheart.util.omeview.wheel;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
	/** Text of the item at index, or null outside the range. */
	public String getItem(int index);

	/**
	 * Items are indexed 0 to count-1; WheelView also asks for indexes outside that range while
	 * drawing.
	 */
	public int getItemsCount();

	/** Longest item length, or -1 if unknown. */
	public int getMaximumLength();
}
