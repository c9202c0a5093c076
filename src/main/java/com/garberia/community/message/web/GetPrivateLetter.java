/*
 * Loads private letters: ExplainJson marks the call successful up front, parses each data.list
 * element into a PrivateList held in dtos, and reports 0 whether or not the list had items.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.message.entity.PrivateList;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPrivateLetter extends BaseLoadBBSServiceJson<Object>{

	public GetPrivateLetter(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		// IsSucced is set before parsing, so it stays true even when a JSON error below is caught
		// and logged; nothing is stored in rparam by this loader.
		IsSucced=true;
		try {
			PrivateList letter;
			JSONArray list=json.getJSONObject("data").getJSONArray("list");
			if (list!=null&&list.length()>0) {
				for (int i = 0; i < list.length(); i++) {
					letter=PrivateList.parse(list.getJSONObject(i));
					dtos.add(letter);
				}
				sendMsg(handler, 0, null);
			}else{
				sendMsg(handler, 0, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
