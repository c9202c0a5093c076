/*
 * Sends a like request for a comment through the base JSON service class and sets IsSucced for any
 * response reaching ExplainJson, ignoring its fields.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点赞-评论
 */
public class AddLikeThreadReview extends BaseLoadBBSServiceJson<Object>{
    public AddLikeThreadReview(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
