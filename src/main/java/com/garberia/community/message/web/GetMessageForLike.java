/*
 * Loads like messages: ExplainJson parses each element of data.list into a MessageForLike, adds it
 * to dtos, reports a result code to the handler and stores the list under "list" in rparam.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageForLike extends BaseLoadBBSServiceJson<MessageForLike> {

	public GetMessageForLike(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		try {
			MessageForLike message=null;
			JSONArray list=json.getJSONObject("data").getJSONArray("list");

			// Code 0 means at least one item was parsed and 11 means the list came back empty;
			// either way rparam then gets the possibly empty list.
			if (list!=null&&list.length()>0) {
				for (int i = 0; i < list.length(); i++) {
					message=MessageForLike.parse(list.getJSONObject(i));
					dtos.add(message);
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
		}
	}

}
