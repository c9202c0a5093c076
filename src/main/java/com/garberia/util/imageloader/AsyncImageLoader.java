/*
 * Holds only the callback through which loaded pictures are handed back, in three forms.
 */
package com.garberia.util.imageloader;

import android.graphics.Bitmap;

public class AsyncImageLoader {

	/** Receives a loaded picture. */
	public interface ImageCallback {
		void ImageLoaded(Bitmap imageBitmap);

		void ImageBackgroundLoaded(Bitmap imageBitmap, int default_icon);

		void CornerImageLoaded(Bitmap imageBitmap);
	}
}
