/*
 * Loads review messages with the same flow as the like loader, reusing MessageForLike as the item
 * type: each data.list element is parsed into dtos, the handler is told 0 or 11, and rparam
 * receives the list.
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

public class GetMessageForReview extends BaseLoadBBSServiceJson<MessageForLike> {

	public GetMessageForReview(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		try {
			MessageForLike message=null;
			JSONArray list=json.getJSONObject("data").getJSONArray("list");

			// Code 11 marks an empty list so the caller can tell an empty reply from a filled one;
			// a missing key instead throws and is only logged.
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
