/*
 * Parses a single thread's details from a reply's data object into dto, then signals the handler
 * with a what-0 message that carries no payload.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取帖子的详情
 * 
 */
public class GetThreadInfoById extends BaseLoadBBSServiceJson<BBSThread> {

	public GetThreadInfoById(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {

		try {
			JSONObject data = temp.getJSONObject("data");
			// getJSONObject throws rather than returning null when data is missing, so such a
			// reply skips both the parse and the what-0 message.
			if (data != null) {
				// 将解析出的数据封装到dto对象中
				dto = BBSThread.parse(data);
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
