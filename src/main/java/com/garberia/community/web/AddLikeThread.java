/*
 * Sends a like request for a post through the base JSON service class and sets IsSucced for any
 * response that reaches ExplainJson, without reading its content.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点赞-帖子
 */
public class AddLikeThread extends BaseLoadBBSServiceJson<Object>{
    public AddLikeThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
