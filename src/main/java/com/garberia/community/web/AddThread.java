/*
 * Publishes a post; any response reaching ExplainJson sends message 0 with a success text to the
 * handler, and this class does not set IsSucced.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布帖子
 */
public class AddThread extends BaseLoadBBSServiceJson<Object>{

	public AddThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
	    sendMsg(handler, 0, "发帖成功");
	}

}
