/*
 * Posts a reply to a comment and marks it successful only when the response's data object carries
 * a positive id.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubReview extends BaseLoadBBSServiceJson<Object> {

	public AddSubReview(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler, false);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		try {
			JSONObject data = temp.getJSONObject("data");
			// optInt yields 0 when id is absent or not numeric, so such a reply is not marked
			// successful; a missing data object throws and is only logged.
			int id = data.optInt("id");
			if (id > 0) {
				IsSucced = true;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
