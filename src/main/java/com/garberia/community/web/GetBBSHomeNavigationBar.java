/*
 * Loads the home navigation bar: it caches the raw data.navigation_bar array through
 * SharedPreferencesUtil, parses each entry into dtos, and sends message 0 when at least one entry
 * exists.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSHomeNavigationBar;
import com.garberia.community.util.data.SharedPreferencesUtil;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得导航栏
 */
public class GetBBSHomeNavigationBar extends BaseLoadBBSServiceJson<BBSHomeNavigationBar>{
    public GetBBSHomeNavigationBar(Context context, String BBSInterface,HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        try {
        	JSONObject data=temp.getJSONObject("data");
        	JSONArray navigationBarArray = data.getJSONArray("navigation_bar");
        	// Caching happens before parsing, so the stored array remains even if parsing an entry
        	// later throws.
        	SharedPreferencesUtil.setBBSHomeNavigationBar(context, navigationBarArray.toString());
			// An empty array is still cached but produces no message to the handler.
			if (navigationBarArray != null && navigationBarArray.length() > 0) {
				for (int i = 0; i < navigationBarArray.length(); i++) {
					dtos.add(BBSHomeNavigationBar.parse(navigationBarArray.getJSONObject(i)));
				}
				sendMsg(handler, 0, null);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			// JSON errors, such as a missing data or navigation_bar key, are only logged and send
			// nothing.
			e.printStackTrace();
		}
	}
}
