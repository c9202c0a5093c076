/*
 * Helpers for posting results to an Android Handler and for wrapping request parameters as one
 * JSON string under the key dataJson, the only key HttpPostUtil.callDotNetWS reads.
 */
package com.garberia.community.web;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadBBSServiceJsonUtil {
	

	/**
	 * 发送消息
	 * 
	 * @param handler 消息handler
	 * @param flag 消息标示
	 * @param message 消息内容
	 */
	public void sendMsg(Handler handler, int flag, String message) {
		
		// A Message is taken from the pool before the null check, so with a null handler it is
		// built but never sent.
		Message msg = Message.obtain();
		msg.what = flag;
		msg.obj = message;
		
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 发送消息
	 * 
	 * @param handler 消息handler
	 * @param flag 消息标示
	 * @param object    消息内容
	 */
	public void sendMsg(Handler handler, int flag, Object object) {
		
		Message msg = Message.obtain();
		msg.what = flag;
		msg.obj = object;
		
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}

	public HashMap<String, Object> reMap(HashMap<String, Object> param) {
		// Each map entry becomes a JSON member; for example {page=1} yields a dataJson value of
		// {"page":1}.
		JSONObject json = new JSONObject(param);
		String dataJson=json.toString();
		HashMap<String, Object> dataMap=new HashMap<String, Object>();
		dataMap.put("dataJson", dataJson);
		Log.d("test", "dataMap::"+dataMap.toString());
		return dataMap;
	}
	
}
