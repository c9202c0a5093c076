/*
 * Loads a member's threads: ExplainJson reads data.total_number and data.threads, parses each
 * thread into dtos, reports to the handler and finally stores the list under "list" in rparam.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 讲解json数据的返回
 */
public class GetBBSThreadsByMemberID extends BaseLoadBBSServiceJson<BBSThread> {

	public GetBBSThreadsByMemberID(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		try {
			BBSThread thread=null;
			JSONObject data=json.getJSONObject("data");
			// The total goes out twice: as a string payload on a TOTAL_NUMBER message for the
			// handler, and as an int under "total" in rparam.
			sendMsg(handler, Constant.TOTAL_NUMBER, String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
			
			JSONArray threadsArray=data.getJSONArray("threads");
			if (threadsArray!=null&&threadsArray.length()>0) {
				for (int i = 0; i < threadsArray.length(); i++) {
					thread=BBSThread.parse(threadsArray.getJSONObject(i));
					dtos.add(thread);
				}
			}
			// Unlike the notification loader, an empty threads array still reports 0, leaving an
			// empty list in rparam.
			sendMsg(handler, 0, null);
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
