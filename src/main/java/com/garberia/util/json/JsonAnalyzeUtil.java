package com.garberia.util.json;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonAnalyzeUtil {

	/**
	 * Returns -1 when the text is not valid JSON or has no integer "ret" field. Such cases look
	 * the same as a server that sends -1.
	 */
	public static int getRet(String js) {
		int ret;
		try {
			JSONTokener jsonParser = new JSONTokener(js);
			JSONObject jsonObject = new JSONObject(jsonParser);
			ret = jsonObject.getInt("ret");

		} catch (JSONException ex) {
			ret = -1;
			Log.d("test", "JSONException::" + "ex");

		}
		return ret;
	}

	public static String getMsg(String js) {
		String status;
		try {
			JSONTokener jsonParser = new JSONTokener(js);
			JSONObject jsonObject = new JSONObject(jsonParser);
			status = jsonObject.getString("message");

		} catch (JSONException ex) {
			status = "未知异常";
			Log.d("test", "JSONException::" + "ex");

		}
		return status;
	}

	public static int getErrorCode(String js) {
		int err_code;
		try {
			JSONTokener jsonParser = new JSONTokener(js);
			JSONObject jsonObject = new JSONObject(jsonParser);
			err_code = jsonObject.getInt("err_code");

		} catch (JSONException ex) {
			err_code = -1;
			Log.d("test", "JSONException::" + "ex");

		}
		return err_code;
	}

	/**
	 * The message is dropped when handler is null.
	 */
	public static void sendMsg(Handler handler, int what, Object objs) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = objs;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends what 0 only when both ret and err_code are 0. A null response sends 2000, which equals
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
				sendMsg(handler, errorCode, ret);
			}
		} else {
			sendMsg(handler, 2000, null);
		}
	}
}
