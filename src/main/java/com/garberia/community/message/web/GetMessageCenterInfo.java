/*
 * Builds the message-center summary: ExplainJson turns data into a flat list of MessageList rows,
 * first three count rows and then the parsed entries of data.list, stores it under "list" in
 * rparam and reports 0 to the handler.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.message.entity.MessageList;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCenterInfo extends BaseLoadBBSServiceJson<MessageList> {

	public GetMessageCenterInfo(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		try {
			JSONObject data=json.getJSONObject("data");

			// Positions 0, 1 and 2 each carry one count (notifications, reviews, likes; an absent
			// count becomes 0), so list entries start at index 3; a data.list of two items gives
			// five rows.
			if (data!=null) {
				MessageList entry=new MessageList();
				entry.setNotification_count(data.optInt("notification_count", 0));
				dtos.add(entry);
				entry=new MessageList();
				entry.setReview_count(data.optInt("review_count", 0));
				dtos.add(entry);
				entry=new MessageList();
				entry.setLike_count(data.optInt("like_count", 0));
				dtos.add(entry);

				// A missing list key throws here, so neither rparam nor the handler is updated for
				// that reply, though dtos already holds the three count rows.
				JSONArray list=data.getJSONArray("list");
				if (list!=null&&list.length()>0) {
					for (int i = 0; i < list.length(); i++) {
						entry=MessageList.parse(list.getJSONObject(i));
						dtos.add(entry);
					}
				}
				rparam.put("list", dtos);
			}
			sendMsg(handler, 0, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
