/*
 * Fetches one forum by id and parses the response's data object into dto. A JSON error or
 * out-of-memory condition sends message 2 with a data-error text instead.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据Id查询论坛信息
 */
public class GetBBSForumInfoById extends BaseLoadBBSServiceJson<BBSForumInfo>{
    public static final int GetBBSForumInfoById_SUCEED=20151124;
    public GetBBSForumInfoById(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}
    @Override
	protected void ExplainJson(JSONObject temp) {
        try {
            JSONObject data = temp.getJSONObject("data");
			// On success no message is sent here; callers read the parsed forum from dto.
			dto = BBSForumInfo.parse(data);
        } catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
            sendMsg(handler, 2, "数据异常");
		} catch (JSONException e) {
			e.printStackTrace();
            sendMsg(handler, 2, "数据异常");
		}
	}
}
