/*
 * Requests joining a forum circle; a response reaching ExplainJson sets IsSucced and then sends
 * message 0 with a join-success text to the handler.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加入圈子
 */
public class AddMyForum extends BaseLoadBBSServiceJson<Object>{
    public AddMyForum(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
        sendMsg(handler,0,"加入成功");
	}
}
