/*
 * Deletes a post; a response reaching ExplainJson sends message 0 with a success text to the
 * handler and then sets IsSucced, without reading the body.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除帖子
 */
public class DeleteThread extends BaseLoadBBSServiceJson<Object>{
    public DeleteThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        sendMsg(handler, 0, "删除话题成功");
        IsSucced=true;
	}
}
