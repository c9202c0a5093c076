package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBBSThreadForShare extends BaseLoadBBSServiceJson<Object> {

	public GetBBSThreadForShare(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {

		try {

			JSONObject data = temp.getJSONObject("data");
			// optString yields an empty string rather than throwing when "url" is absent, so shareUrl
			// is never left null by this line.
			shareUrl = data.optString("url");

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
