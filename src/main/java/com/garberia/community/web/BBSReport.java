/*
 * Sends a report request, passing null rather than the given handler to the base class, and sets
 * IsSucced for any response that reaches ExplainJson.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报
 */
public class BBSReport extends BaseLoadBBSServiceJson<Object>{
    public BBSReport(Context context, String BBSInterface,
    		HashMap<String, Object> param, Handler handler) {
    	super(context, BBSInterface, param, null);
    }
    @Override
	protected void ExplainJson(JSONObject temp) {
        IsSucced=true;
	}
}
