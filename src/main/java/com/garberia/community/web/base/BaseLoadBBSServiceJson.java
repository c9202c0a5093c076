package com.garberia.community.web.base;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.web.HttpPostUtil;
import com.garberia.community.web.LoadBBSServiceJsonUtil;
import com.garberia.fetalheart.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One forum request. The call runs in the constructor (so it must be built off the UI thread) and
 * the results are read from the getters afterwards. Replies are {"ret","err_code","msg","data"}:
 * ret 0 goes to ExplainJson; otherwise err_code and msg go to the handler. No reply sends 3000,
 * an empty or unreadable one 2000. Subclasses keep their results in these fields only (ExplainJson
 * runs inside super(...)).
 */
public abstract class BaseLoadBBSServiceJson<T> extends LoadBBSServiceJsonUtil {
	protected Context context;
	protected Handler handler;
	protected boolean IsSucced = false;
	protected T dto;
	protected List<T> dtos = new ArrayList<T>();
	protected HashMap<String, Object> rparam = new HashMap<String, Object>();
	protected int id;
	protected String shareUrl;
	private String error;

	public BaseLoadBBSServiceJson(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		this(context, BBSInterface, param, handler, 1, true);
	}

	/**
	 * @param sendError false: errors are not sent to the handler, callers read GetError()
	 */
	public BaseLoadBBSServiceJson(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler, boolean sendError) {
		this(context, BBSInterface, param, handler, 1, sendError);
	}

	/**
	 * @param times how often the call is tried while no reply comes back
	 */
	public BaseLoadBBSServiceJson(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler, int times, boolean sendError) {
		this.context = context;
		this.handler = handler;
		rparam.put("list", dtos);
		rparam.put("total", 0);
		load(BBSInterface, param, times, sendError);
	}

	/** 按会员id请求 */
	public BaseLoadBBSServiceJson(Context context, String BBSInterface, int memberId,
			Handler handler, int times) {
		this.context = context;
		this.handler = handler;
		rparam.put("list", dtos);
		rparam.put("total", 0);
		DataJson mDataJson = new DataJson(context);
		mDataJson.setMemberId(memberId);
		load(BBSInterface, mDataJson.getParam(), times, true);
	}

	private void load(String BBSInterface, HashMap<String, Object> param, int times,
			boolean sendError) {
		String result = null;
		for (int i = 0; i < times && result == null; i++) {
			result = HttpPostUtil.callDotNetWS(BBSInterface, reMap(param));
		}
		if (result == null) {
			// 请求网络失败
			if (sendError)
				sendMsg(handler, 3000, null);
			return;
		}
		JSONObject temp;
		try {
			temp = new JSONObject(result);
		} catch (JSONException e) {
			L.e("BBS", BBSInterface + " no data: " + result);
			if (sendError)
				sendMsg(handler, 2000, null);
			return;
		}
		if (temp.optInt("ret", -1) == 0) {
			ExplainJson(temp);
		} else {
			error = temp.optString("msg", null);
			if (sendError)
				sendMsg(handler, temp.optInt("err_code"), error);
		}
	}

	/** 解析返回的整个json */
	protected abstract void ExplainJson(JSONObject temp);

	public boolean getIsSucced() {
		return IsSucced;
	}

	/** 服务器返回的错误信息，没有时为null */
	public String GetError() {
		return error;
	}

	public T getResultDto() {
		return dto;
	}

	public List<T> getResultDtos() {
		return dtos;
	}

	/** 总有"list"和"total" */
	public HashMap<String, Object> getResult() {
		return rparam;
	}

	public int getId() {
		return id;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
