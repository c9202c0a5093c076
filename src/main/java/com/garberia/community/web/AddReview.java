/*
 * Posts a comment, passing the extra base-constructor arguments 2 and false, and reads data.id
 * from the response into the inherited id field.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 添加评论
 * 
 * 
 */
public class AddReview extends BaseLoadBBSServiceJson<Object> {

	public AddReview(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler, 2, false);
	}

	protected void ExplainJson(JSONObject temp) {
		try {
			JSONObject data = temp.getJSONObject("data");
			id = data.optInt("id");
			// IsSucced is set only after data parses; a missing data object goes to the
			// JSONException branch and leaves IsSucced unchanged.
			IsSucced = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
