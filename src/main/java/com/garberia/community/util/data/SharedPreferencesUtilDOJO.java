/*
 * Instance wrapper that stores and reads objects under caller-chosen keys through
 * MySharedPreferencesUtil, bound to one context.
 */
package com.garberia.community.util.data;

import android.content.Context;

import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;

/**
 * 缓存可序列化的对象 (Base64 in the app's preferences, as MySharedPreferencesUtil stores them).
 */
public class SharedPreferencesUtilDOJO {
	private Context context;

	public SharedPreferencesUtilDOJO(Context context) {
		// Keeps the application context so holding this object does not keep an activity alive.
		this.context = context.getApplicationContext();
	}

	public void setObject(String key, Object object) {
		MySharedPreferencesUtil.setObject(context, key, object);
	}

	/** 没有缓存时为null */
	public <T> T getObject(String key, Class<T> clazz) {
		return MySharedPreferencesUtil.getObject(context, key, clazz);
	}
}
