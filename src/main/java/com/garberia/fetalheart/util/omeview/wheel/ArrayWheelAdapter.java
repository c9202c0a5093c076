package com.garberia.fetalheart.util.omeview.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 *
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;
	
	// items
	private List<String> list;
	/**
	 * Only set by the array constructors; every lookup goes through list.
	 */
	private String[] items;
	// length
	private int length;
	
	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the maximum length
	 */
	public ArrayWheelAdapter(String[] items, int length) {
		this.items = items;
		this.length = length;
		list = new ArrayList<String>();
		// The array is copied into a new list, so later changes to the array do not reach the
		// wheel. A null array throws here.
		for (String item : items) {
			list.add(item);
		}
	}
	public ArrayWheelAdapter(String[] items) {
		this(items, DEFAULT_LENGTH);
	}
	public ArrayWheelAdapter(List<String> list) {
		// The list is used as given, not copied. length stays 0 here, not DEFAULT_LENGTH.
		this.list=list;
	}


	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < list.size()) {
			return list.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
	
	
}
