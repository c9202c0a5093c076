/*
 * Treats any reply that reaches ExplainJson as a successful report and tells the handler so with a
 * what-0 message whose text says the report succeeded.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

public class Report extends BaseLoadBBSServiceJson<Object> {

	public Report(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
	@Override
	protected void ExplainJson(JSONObject temp) {
		//发送消息，成功
		sendMsg(handler, 0, "举报成功");
	}

}
