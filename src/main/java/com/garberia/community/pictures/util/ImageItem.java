/*
 * One picture file: its path, plus a bitmap decoded from that path on first use.
 */
package com.garberia.community.pictures.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 一张图片: its path and, once read, its bitmap.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -3591187296385467937L;
	private String imagePath;
	/**
	 * transient: a serialized item carries only the path, and getBitmap decodes the file again
	 * afterwards.
	 */
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** 第一次读取时从文件解码 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			// decodeFile returns null when it fails, so the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
