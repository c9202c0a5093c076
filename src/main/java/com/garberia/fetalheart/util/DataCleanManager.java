package com.garberia.fetalheart.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Clears the app's cache and files. Databases and preferences stay: the callers clear them
 * through the DAOs and MySharedPreferencesUtil while the database is open.
 */
public class DataCleanManager {

	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		// The external cache is cleared only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * filePath names a directory. Only the files directly in it are deleted, and a missing path is
	 * ignored.
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * Subdirectories and their contents stay in every cleared directory.
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		cleanInternalCache(context);
		cleanExternalCache(context);
		cleanFiles(context);
		for (String filePath : filepath) {
			cleanCustomCache(filePath);
		}
	}

	/** Deletes the plain files directly inside directory. */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
