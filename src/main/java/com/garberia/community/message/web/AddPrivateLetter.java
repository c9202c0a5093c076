/*
 * Wraps a request whose reply is not inspected: ExplainJson marks the call successful for any
 * parsed JSON object, and the constructor passes an extra false flag to the base loader.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

public class AddPrivateLetter extends BaseLoadBBSServiceJson<Object>{

	public AddPrivateLetter(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler, false);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		IsSucced=true;
	}

}
