/*
 * Sends an ignore-all request and treats any parsed JSON reply as success, setting IsSucced
 * without reading the body; the parameters pass straight to the base loader.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageIgnoreAll extends BaseLoadBBSServiceJson<Object>{

	public MessageIgnoreAll(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		IsSucced=true;
	}

}
