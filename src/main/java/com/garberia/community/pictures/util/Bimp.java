package com.garberia.community.pictures.util;

import java.util.ArrayList;

/**
 * 选中的图片 (the album fills it, the review task uploads it).
 */
public class Bimp {
	/**
	 * Static and shared. The album sets it to a new one-item list on each pick.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
