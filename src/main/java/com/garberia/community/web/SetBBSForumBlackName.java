/*
 * Sets the inherited IsSucced flag to true whenever ExplainJson runs. It reads no field of the
 * reply and sends no message to the handler.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

public class SetBBSForumBlackName extends BaseLoadBBSServiceJson<Object> {

	public SetBBSForumBlackName(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
	
	@Override
	protected void ExplainJson(JSONObject temp) {
		IsSucced = true;
	}

}
