/*
 * Pulls the ret, message and err_code fields out of a JSON response string and substitutes a
 * fallback value when parsing or the field lookup fails. It also posts results to a Handler as
 * Messages. vipOpendingJson parses the same string once per field and reports the combined outcome
 * through sendMsg.
 */
package com.garberia.util.json;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonAnalyzeUtil {

	public static int getRet(String json) {
		int ret;
		try {
			// Malformed JSON, a missing key or a non-numeric value all raise JSONException. The
			// result is then -1, which is indistinguishable from a server that actually sent ret
			// -1.
			ret = new JSONObject(new JSONTokener(json)).getInt("ret");

		} catch (JSONException ex) {
			ret = -1;
			Log.d("test", "JSONException::" + "ex");

		}
		return ret;
	}

	public static String getMsg(String json) {
		String message;
		try {
			message = new JSONObject(new JSONTokener(json)).getString("message");

		} catch (JSONException ex) {
			// A fixed fallback text replaces the server message whenever the message field cannot
			// be read.
			message = "未知异常";
			Log.d("test", "JSONException::" + "ex");

		}
		return message;
	}

	public static int getErrorCode(String json) {
		int errorCode;
		try {
			errorCode = new JSONObject(new JSONTokener(json)).getInt("err_code");

		} catch (JSONException ex) {
			errorCode = -1;
			Log.d("test", "JSONException::" + "ex");

		}
		return errorCode;
	}

	public static void sendMsg(Handler handler, int what, Object obj) {
		// The Message is always built, but it is dropped without being sent when handler is null.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends what 0 only when both ret and err_code are 0. A null response sends
	 * ReErrorCode.ERRCODE_NO_RETRUN_ERROR. Otherwise what is err_code and obj is ret, so a parse
	 * failure sends what -1.
	 */
	public static void vipOpendingJson(Handler handler, String resultStr)
			throws Exception {
		if (resultStr != null) {

			int ret = getRet(resultStr);
			int errorCode = getErrorCode(resultStr);
			if (ret == 0 && errorCode == 0) {
				sendMsg(handler, 0, null);
			} else {
				// For example, ret 0 with err_code 4 sends what 4 with obj set to the boxed
				// Integer 0. A malformed string sends what -1 with obj -1.
				sendMsg(handler, errorCode, ret);
			}
		} else {
			// ERRCODE_NO_RETRUN_ERROR is 2000, and ReErrorCode.reString maps it to the
			// no-return-value text.
			sendMsg(handler, ReErrorCode.ERRCODE_NO_RETRUN_ERROR, null);
		}
	}
}
