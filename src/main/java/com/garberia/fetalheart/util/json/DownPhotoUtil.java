/*
 * Fetches a picture from a URL and checks that it decodes as a bitmap, then saves the bytes to the
 * photo directory and returns the bitmap; on any failure it returns null.
 */
package com.garberia.fetalheart.util.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garberia.community.util.StreamUtil;
import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.photo.MyBitmapUtil;

/**
 * Downloads a picture (call it off the main thread) and keeps it as
 * MyBitmapUtil.PHOTO_DIR/<last path segment>, where getAvatarBitmap reads it back.
 */
public class DownPhotoUtil {

	public Bitmap downloadPhotoAva(String picURL) {
		try {
			InputStream is = new URL(picURL).openStream();
			byte[] data = StreamUtil.read(is);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			// The file name is the text after the last '/', so a/b/x.jpg is saved as x.jpg,
			// replacing any file of that name.
			String[] str = picURL.split("/");
			if (!MyBitmapUtil.PHOTO_DIR.exists()) {
				MyBitmapUtil.PHOTO_DIR.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(MyBitmapUtil.PHOTO_DIR, str[str.length - 1]));
			// Writes the downloaded bytes as they came, not a re-encoded bitmap.
			out.write(data);
			out.close();
			return bitmap;
		} catch (Exception e) {
			L.e("DownPhotoUtil", "download failed: " + picURL + " " + e);
			return null;
		}
	}
}
