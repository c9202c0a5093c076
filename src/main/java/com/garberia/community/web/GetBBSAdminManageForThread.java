/*
 * Sends a thread-management request with the caller's handler; any response reaching ExplainJson
 * sends message 0 with a combined success text, and this class never sets IsSucced.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 帖子管理（删除、置顶、推荐、精华、默认）
 */
public class GetBBSAdminManageForThread extends BaseLoadBBSServiceJson<Object>{
    public GetBBSAdminManageForThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        sendMsg(handler, 0, "删除、置顶、推荐、精华、默认成功");
	}
}
