/*
 * Checks whether the current locale's language ends with "zh", and holds a static isDownCompleted
 * flag.
 */
package com.garberia.community.util;

import android.content.Context;

import java.util.Locale;

public class UserUtil {
	public static boolean isDownCompleted;
	/** 是否是zh ->中文环境*/
	public static boolean isZh(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().endsWith("zh");
	}
}
