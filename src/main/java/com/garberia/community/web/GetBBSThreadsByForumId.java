/*
 * Parses a forum's thread page. total_number goes to the handler and rparam, and the data's role
 * string is stored as rparam "role" and copied onto each regular thread. An optional stick array
 * becomes a separate list under rparam "stick". The threads array fills dtos, which is stored as
 * "list" after a what-0 message is sent.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBBSThreadsByForumId extends BaseLoadBBSServiceJson<BBSThread> {

	public GetBBSThreadsByForumId(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		try {
			JSONObject data = temp.getJSONObject("data");
			
			sendMsg(handler, Constant.TOTAL_NUMBER,String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
			// role is read with getString, so a reply without it throws here; then no threads are
			// parsed and no what-0 message is sent.
			rparam.put("role", data.getString("role"));
			if (data.has("stick")) {
				JSONArray threadsArray = data.getJSONArray("stick");
				// Sticky threads go into their own list, not dtos, and setRole is not called on
				// them.
				List<BBSThread> sticks = new ArrayList<BBSThread>();
				if (threadsArray != null && threadsArray.length() > 0) {
					for (int i = 0; i < threadsArray.length(); i++) {
						BBSThread bbsThread = BBSThread.parse((threadsArray.getJSONObject(i)));
						sticks.add(bbsThread);
					}
				}
				rparam.put("stick", sticks);
			}
			JSONArray threadsArray = data.getJSONArray("threads");
			if (threadsArray != null && threadsArray.length() > 0) {
				for (int i = 0; i < threadsArray.length(); i++) {
					BBSThread mBBSThread = BBSThread.parse((threadsArray.getJSONObject(i)));
					mBBSThread.setRole(data.getString("role"));
					dtos.add(mBBSThread);
				}
			}
			// This message is sent even when threads is empty, unlike the navigation-bar loader,
			// so any reply that parses to this point signals the handler.
			sendMsg(handler, 0, null);
			// 每页返回的BBSThread列表
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
