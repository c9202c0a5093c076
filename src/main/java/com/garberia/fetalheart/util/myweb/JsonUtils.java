/*
 * Static helpers that parse a response string into a JSONObject and read a count, a nested object,
 * an array or an error code from it. They can also map array elements onto beans through
 * EntityConverter. Each helper catches JSON errors, logs them and returns null, 0 or an empty or
 * partial list, so callers must check for those defaults.
 */
package com.garberia.fetalheart.util.myweb;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static JSONObject getJSONObject(String resultStr){
		JSONObject jsonResult=null;
		try {
			// Malformed text ends in the empty catch and returns null.
			jsonResult = new JSONObject(resultStr);
		} catch (JSONException e) {
		}
		return jsonResult;
	}

	public static int getTotal_number(JSONObject jsonResult) {
		int total_number=0;
		try {
			
			// 0 is returned both when the key is missing and when its value is not an int, so
			// callers cannot tell the two apart.
			if (jsonResult.has("total_number")) {
				total_number = jsonResult.getInt("total_number");
			}
		} catch (JSONException e) {
			Log.e("test", "getTotal_number_e.getMessage():"+e.getMessage());
		}
		return total_number;
	}
    /**
     * 获取json数据的层次关系，获取jsonNobject数据
     * 
     * */
    public static JSONObject getJSONObjectByJsonObjName(JSONObject jsonResult , String JsonObjName) {
		JSONObject data=null;
		if (jsonResult.has(JsonObjName)) {// 判断JSON数据中是否包含这个JSONObject
			try {
				data = jsonResult.getJSONObject(JsonObjName);
			} catch (JSONException e) {
				Log.e("test", "getJSONObjectByJsonObjName_e.getMessage():"+e.getMessage());
			}
		}
		return data;
	}
    
	public static JSONArray getJsonArrayByArrayName(JSONObject data,String arrayName) {
		 JSONArray jsonArray = null;
		try {
			if (data.has(arrayName)) {
				 jsonArray = data.getJSONArray(arrayName);
			}
		} catch (Exception e) {
			Log.e("test", "getJsonArrayByArrayName_e.getMessage():"+e.getMessage());
		}
		return jsonArray;
	}
	
	public static List<Object> getObjsByJObj(JSONArray jsonArray,Class<Object> clazz){
		List<Object> list=null;;
		try {
			// The list is created before the loop. A failure on element i therefore returns the
			// elements converted before it, and a null array returns an empty list.
			list=new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(getSingleByClass(jsonObject,clazz));
			}
		} catch (Exception e) {
			Log.e("test", "getObjsByJObj_e.getMessage():"+e.getMessage());
		}
		return list;
	}
	
	private static Object getSingleByClass(JSONObject data,Class<Object> clazz){
		Object temp=null;
		try {
			// The class needs an accessible no-argument constructor. If the constructor fails,
			// null is returned; if only the conversion fails, the new empty instance is returned.
			temp=clazz.newInstance();
			temp = EntityConverter.toJavaBean(temp,EntityConverter.toMap(data));
		} catch (Exception e) {
			Log.e("test", "getSingleByClass_e.getMessage():"+e.getMessage());
		}
		return temp;
	}
	
	public static int getErr_code(JSONObject jsonResult){
		int err_code=0;
		try{
			// Both get calls throw when their key is absent, so err_code stays 0 unless ret, msg
			// and err_code are all present.
			jsonResult.get("ret");
			jsonResult.get("msg");
			err_code = jsonResult.getInt("err_code");
		}catch(JSONException e){
			Log.e("test", "getErr_code_e.getMessage():"+e.getMessage());
		}
		return err_code;
	}
}
