/*
 * Works out a decode sample size from a picture's stored dimensions, then decodes the picture at
 * that size.
 */
package com.garberia.fetalheart.util.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MyPicUtils {

	/** Sample size that brings the picture at path down to about width x height. */
	public static int getZoomSacleByHeightAndWidth(String path, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, which fills outWidth and outHeight without loading the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		if (height > 0 && width > 0) {
			int h = options.outHeight / height;
			int w = options.outWidth / width;
			// The larger ratio wins; for example, 4000×3000 into 800×600 gives 5.
			scale = Math.max(h, w);
		}
		return scale < 1 ? 1 : scale;
	}

	public static Bitmap getBitmapByZoomSacle(String path, int zoomSacle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = zoomSacle;
		return BitmapFactory.decodeFile(path, options);
	}
}
