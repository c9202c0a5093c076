/*
 * Loads a page of forums: sends the total with Constant.TOTAL_NUMBER, parses data.forums into
 * dtos, and stores the count and list in rparam under "total" and "list".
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
 * 论坛查询扩展
 */
public class GetBBSForums extends BaseLoadBBSServiceJson<BBSForumInfo>{	
    public GetBBSForums(Context context, String BBSInterface,HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        try {
        	JSONObject data=temp.getJSONObject("data");
        	sendMsg(handler, Constant.TOTAL_NUMBER, String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
        	JSONArray forumsArray = data.getJSONArray("forums");
			// Message 0 is sent for an empty array too, so the caller is notified even when the
			// page holds no forums.
			if (forumsArray != null && forumsArray.length() > 0) {
				for (int i = 0; i < forumsArray.length(); i++) {
					dtos.add(BBSForumInfo.parse(forumsArray.getJSONObject(i)));
				}
				sendMsg(handler, 0, null);
			}else{
				sendMsg(handler, 0, null);
			}
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			// A JSON error is only logged; the total message may already have gone out, but no
			// message 0 follows.
			e.printStackTrace();
		}
	}
}
