/*
 * Loads a page of notifications: ExplainJson parses each element of data.list into a
 * BBSNotification, collects them in the inherited dtos list, signals the handler with a result
 * code, and then publishes the list under "list" in rparam.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.message.entity.BBSNotification;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBBSNotification extends BaseLoadBBSServiceJson<BBSNotification> {

	public GetBBSNotification(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		try {
			BBSNotification notification=null;
			// A missing "data" or "list" key throws JSONException, which is caught below and sent
			// as 2000.
			JSONArray list=json.getJSONObject("data").getJSONArray("list");
			// A non-empty list reports 0 and an empty one reports 11, so the caller can tell "no
			// notifications" apart from a parse failure (2000).
			if (list!=null&&list.length()>0) {
				for (int i = 0; i < list.length(); i++) {
					notification=BBSNotification.parse(list.getJSONObject(i));
					dtos.add(notification);
				}
				sendMsg(handler, 0, null);
			} else {
				sendMsg(handler, 11, null);
			}
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(handler, 2000, null);
		}
	}

}
