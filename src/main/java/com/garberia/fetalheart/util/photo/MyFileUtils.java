package com.garberia.fetalheart.util.photo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class MyFileUtils {
	/** Request code of the crop; the caller's onActivityResult handles it as 2. */
	public static final int PIC_FROM_CUTPHOTO = 2;

	/** True when the file's extension is one of fileTypes (any case). */
	public static boolean isFitFileType(String[] fileTypes, File file) {
		String name = file.getName();
		// Only the part after the last dot counts: "a.tar.jpg" gives "jpg". A name without a dot
		// never matches.
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String ext = name.substring(dot + 1);
		for (String type : fileTypes) {
			if (type.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the system crop on uri: a square picture, returned as "data" in the result. */
	public static void showPicToCutPhoto(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 300 x 300 px. return-data puts the bitmap in the result's extras instead of a file.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PIC_FROM_CUTPHOTO);
	}

	/**
	 * Writes the cropped "data" bitmap of the result to path as JPEG. scale lowers the quality:
	 * quality 100 / scale (at least 10).
	 */
	public static void showCutPhoto(Intent data, int scale, String path) throws FileNotFoundException {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return;
		}
		Bitmap photo = extras.getParcelable("data");
		if (photo == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// scale 1 gives 100, 2 gives 50, 4 gives 25, and 20 gives 5, raised to 10. A scale of 0 or
		// less is treated as 1.
		int quality = Math.max(10, 100 / Math.max(1, scale));
		// A FileNotFoundException leaves before anything is written. A failing flush or close is
		// only printed.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		photo.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		try {
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
