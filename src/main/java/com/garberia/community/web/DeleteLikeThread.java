/*
 * Removes a like from a post through the base JSON service class, setting IsSucced for any
 * response that reaches ExplainJson without inspecting it.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消点赞-帖子
 */
public class DeleteLikeThread extends BaseLoadBBSServiceJson<Object>{
    public DeleteLikeThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
