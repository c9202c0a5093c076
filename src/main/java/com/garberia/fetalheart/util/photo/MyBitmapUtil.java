package com.garberia.fetalheart.util.photo;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

public class MyBitmapUtil {
	/** Where avatars are kept, under their server file name. */
	public static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(),
			MyPhotoSetting.PICTURE_SAVE_PATH);

	/** The saved picture PHOTO_DIR/name, or null when there is none. */
	public static Bitmap getAvatarBitmap(Context context, String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		File file = new File(PHOTO_DIR, name);
		if (!file.isFile()) {
			return null;
		}
		// Decoded at full size; BitmapFactory gives null when the file cannot be decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The picked picture's Uri from a successful result, else null. */
	public static Uri getPicUriCallBack(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		return data.getData();
	}

	/** File path of a content: or file: Uri. */
	public static String getPath(Uri uri, Activity activity) {
		// A file Uri already holds the path. Other Uris are looked up through the MediaStore DATA
		// column.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			// Without a cursor or a row, the Uri's own path is returned.
			return uri.getPath();
		}
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				return cursor.getString(column);
			}
			return uri.getPath();
		} finally {
			// Closed on every path out of the try, including both returns.
			cursor.close();
		}
	}
}
