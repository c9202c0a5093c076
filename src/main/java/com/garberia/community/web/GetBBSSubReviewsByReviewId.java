/*
 * Parses a reply's data object into a page of Subreviews. total_number goes to the handler as a
 * String under Constant.TOTAL_NUMBER and into rparam "total". Each element of the optional
 * subreviews array is parsed into dtos, and dtos is stored as rparam "list".
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.Subreviews;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBBSSubReviewsByReviewId extends
		BaseLoadBBSServiceJson<Subreviews> {

	public GetBBSSubReviewsByReviewId(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		try {

			JSONObject data = temp.getJSONObject("data");
			
			sendMsg(handler, Constant.TOTAL_NUMBER,String.valueOf(data.getInt("total_number")));
			// An empty message with what 0 follows the total, so it is dispatched before any
			// subreview is parsed and before "list" is stored.
			handler.sendEmptyMessage(0);

			rparam.put("total", data.getInt("total_number"));
			// Without a subreviews key the loop is skipped, and "list" is still stored.
			if (data.has("subreviews")) {
				
				JSONArray subreviewsArray = data.getJSONArray("subreviews");
				
				if (subreviewsArray != null && subreviewsArray.length() > 0) {
					for (int i = 0; i < subreviewsArray.length(); i++) {
						Subreviews subreviews = Subreviews.parse((subreviewsArray.getJSONObject(i)));
						dtos.add(subreviews);
					}
				}
			}
			// 每页返回的Subreviews列表
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
