/*
 * Applies a bitmap delivered by the asynchronous image loader to one ImageView, as the foreground,
 * the background or a rounded-corner image. When the bitmap is null it falls back to a failure
 * drawable or a caller-chosen drawable instead.
 */
package com.garberia.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garberia.community.util.BitmapUtil;
import com.garberia.fetalheart.R;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void ImageLoaded(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			imageView.setImageBitmap(imageBitmap);
		} else {
			imageView.setImageResource(R.drawable.picture_loading_fail);
		}
	}

	/**
	 * The body is empty, so a Drawable result leaves the view unchanged.
	 */
	public void ImageLoaded(Drawable imageDrawable) {
	}

	@Override
	public void ImageBackgroundLoaded(Bitmap imageBitmap, int default_icon) {
		if (imageBitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
		} else {
			// default_icon is a drawable resource id supplied by the caller, and it is used only
			// when loading produced no bitmap.
			imageView.setBackgroundResource(default_icon);
		}
	}

	@Override
	public void CornerImageLoaded(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			// Passes 30 to BitmapUtil.toRoundCorner and shows the returned bitmap rather than the
			// original one.
			imageView.setImageBitmap(BitmapUtil.toRoundCorner(imageBitmap, 30));
		} else {
			imageView.setImageResource(R.drawable.picture_loading_fail);
		}
	}
}
