/*
 * Removes a like from a comment through the base JSON service class and sets IsSucced for any
 * response reaching ExplainJson, without reading its fields.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消点赞-评论
 */
public class DeleteLikeThreadReview extends BaseLoadBBSServiceJson<Object>{
    public DeleteLikeThreadReview(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
