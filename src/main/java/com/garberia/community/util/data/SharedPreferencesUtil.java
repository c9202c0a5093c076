/*
 * Caches the community home page's JSON strings under four fixed keys through
 * MySharedPreferencesUtil.setObject and getObject. The getters differ when getObject gives null:
 * ads and the navigation bar return null, while the two circle lists return "[]" so callers can
 * parse them directly. The navigation bar getter also parses its array into BBSHomeNavigationBar
 * items.
 */
package com.garberia.community.util.data;

import android.content.Context;

import com.garberia.community.entity.BBSHomeNavigationBar;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 社区首页缓存: the JSON arrays of ads, recommended circles, my circles and the navigation bar.
 */
public class SharedPreferencesUtil {
	/**
	 * Preference keys; each setter and getter pair must use the same key, or reads find nothing.
	 */
	private static final String FORUM_ADVERTISING = "forum_advertising";
	private static final String RECOMMENDED_CIRCLE = "recommended_circle";
	private static final String MY_CIRCLE = "my_circle";
	private static final String BBS_HOME_NAVIGATION_BAR = "bbs_home_navigation_bar";

	public static void setForumAdvertising(Context context, String json) {
		MySharedPreferencesUtil.setObject(context, FORUM_ADVERTISING, json);
	}

	/** 没有缓存时为null */
	public static String getForumAdvertising(Context context) {
		return MySharedPreferencesUtil.getObject(context, FORUM_ADVERTISING, String.class);
	}

	public static void setRecommendedCircle(Context context, String json) {
		MySharedPreferencesUtil.setObject(context, RECOMMENDED_CIRCLE, json);
	}

	/** 没有缓存时为空数组 "[]" */
	public static String getRecommendedCircle(Context context) {
		String json = MySharedPreferencesUtil.getObject(context, RECOMMENDED_CIRCLE, String.class);
		return json == null ? "[]" : json;
	}

	public static void setMyCircle(Context context, String json) {
		MySharedPreferencesUtil.setObject(context, MY_CIRCLE, json);
	}

	/** 没有缓存时为空数组 "[]" */
	public static String getMyCircle(Context context) {
		String json = MySharedPreferencesUtil.getObject(context, MY_CIRCLE, String.class);
		return json == null ? "[]" : json;
	}

	public static void setBBSHomeNavigationBar(Context context, String json) {
		MySharedPreferencesUtil.setObject(context, BBS_HOME_NAVIGATION_BAR, json);
	}

	/** 没有缓存时为null */
	public static List<BBSHomeNavigationBar> getBBSHomeNavigationBar(Context context) {
		String json = MySharedPreferencesUtil.getObject(context, BBS_HOME_NAVIGATION_BAR, String.class);
		// A null stored string is passed on as null, not as an empty list, so callers can tell
		// "nothing cached" apart from "cached but empty".
		if (json == null)
			return null;
		List<BBSHomeNavigationBar> list = new ArrayList<BBSHomeNavigationBar>();
		try {
			JSONArray array = new JSONArray(json);
			// Elements are parsed in array order, so the list keeps the stored order.
			for (int i = 0; i < array.length(); i++) {
				list.add(BBSHomeNavigationBar.parse(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
