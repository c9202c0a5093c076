/*
 * Loads a page of forums: ExplainJson reads data.total_number and data.forums, parses each forum
 * into dtos, and stores the count and list in rparam under "total" and "list".
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛查询
 */
public class GetBBSForumInfo extends BaseLoadBBSServiceJson<BBSForumInfo>{
    public GetBBSForumInfo(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        try {
        	JSONObject data=temp.getJSONObject("data");
        	// The total goes out with Constant.TOTAL_NUMBER before the list is parsed, so the
        	// handler receives it even if parsing the forums fails afterwards.
        	sendMsg(handler, Constant.TOTAL_NUMBER, String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
        	JSONArray forumsArray = data.getJSONArray("forums");
			// Message 0 is sent only when at least one forum was parsed; an empty array still
			// stores an empty list but does not notify.
			if (forumsArray != null && forumsArray.length() > 0) {
				for (int i = 0; i < forumsArray.length(); i++) {
					dtos.add(BBSForumInfo.parse(forumsArray.getJSONObject(i)));
				}
				sendMsg(handler, 0, null);
			}
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error, including a missing data, total_number or forums key, sends code
			// 2000 with no text.
			sendMsg(handler, 2000, null);
		}
	}
}
