/*
 * Holds fixed path strings and reads the picture save size from the app's private
 * SharedPreferences file, whose name is PROJECTNAME.
 */
package com.garberia.fetalheart.util.photo;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPhotoSetting {
	public static final String PROJECTNAME = "fetalheart";
	
	
	public static String PICTURE_SAVE_PATH = "garberia/fetalheart/user/";
	public  static String DB_SAVE_PATH = "/garberia/fetalheart/databases/"; //数据库保存路径
	
	// 图片保存大小
	public static final String PICSAVESIZE = "picSaveSize";

	public static int getPicSaveSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PROJECTNAME,
				Context.MODE_PRIVATE);
		// Returns 3 when nothing has been stored under the picSaveSize key.
		return sp.getInt(PICSAVESIZE, 3);
	}

}
