/*
 * Parses a page of navigation-bar threads from a reply's data object. total_number is reported to
 * the handler and stored in rparam. Each element of the threads array is collected as a BBSThread
 * in dtos, and dtos is stored as rparam "list".
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBBSThreadByNavigationBarId extends BaseLoadBBSServiceJson<BBSThread> {

	public GetBBSThreadByNavigationBarId(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		
		try {
			JSONObject data = temp.getJSONObject("data");
			
			sendMsg(handler, Constant.TOTAL_NUMBER,String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
			
			// threads is read with no has() check, so a reply lacking it throws JSONException
			// here; then neither "list" nor the what-0 message is produced.
			JSONArray threadsArray = data.getJSONArray("threads");
			
			if (threadsArray != null && threadsArray.length() > 0) {
				for (int i = 0; i < threadsArray.length(); i++) {
					BBSThread mBBSThread = BBSThread.parse((threadsArray.getJSONObject(i)));
					dtos.add(mBBSThread);
				}
				// The what-0 signal goes out only when at least one thread was parsed; an empty
				// array still stores "list" but sends nothing. The null argument resolves to the
				// String overload of sendMsg.
				sendMsg(handler, 0, null);
				
			}
			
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
