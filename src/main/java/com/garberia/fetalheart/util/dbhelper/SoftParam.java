package com.garberia.fetalheart.util.dbhelper;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class SoftParam {

	/** versionName from the manifest, "" if it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
