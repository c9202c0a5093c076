/*
 * Fires a request whose reply is ignored: the constructor passes a null handler, and ExplainJson
 * reads nothing and records no result.
 */
package com.garberia.community.web;

import android.content.Context;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskReviewThread extends BaseLoadBBSServiceJson<Object> {

	public TaskReviewThread(Context context, String BBSInterface,
			HashMap<String, Object> param) {
		super(context, BBSInterface, param, null);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
	}
}
