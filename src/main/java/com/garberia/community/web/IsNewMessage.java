/*
 * Reads the is_news flag from a reply's data object into the inherited IsSucced field and sends
 * nothing to the handler.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IsNewMessage extends BaseLoadBBSServiceJson<Object> {

	public IsNewMessage(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {

		try {
			JSONObject data = temp.getJSONObject("data");
			// optBoolean falls back to false when is_news is absent or not convertible to a
			// boolean. A missing data object throws before this line and leaves IsSucced
			// unchanged.
			IsSucced = data.optBoolean("is_news",false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
