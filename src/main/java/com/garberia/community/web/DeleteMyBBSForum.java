/*
 * Leaves a forum circle; a response reaching ExplainJson sets IsSucced and sends message 0 with a
 * leave-success text to the handler.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 移除论坛圈子
 */
public class DeleteMyBBSForum extends BaseLoadBBSServiceJson<Object>{
    public DeleteMyBBSForum(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
        sendMsg(handler, 0, "退出成功");
	}
}
