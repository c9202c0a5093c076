/*
 * Sends a thread-management request and sets IsSucced for any response reaching ExplainJson; the
 * base class receives null instead of the handler argument, so no handler is passed on.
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
public class BBSAdminManageForThread extends BaseLoadBBSServiceJson<Object>{
    public BBSAdminManageForThread(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, null);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
