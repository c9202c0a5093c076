/*
 * Parses one review's details from a reply's data object into the inherited dto field using
 * Review.parse.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.Review;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetThreadReviewInfoById extends BaseLoadBBSServiceJson<Review> {

	public GetThreadReviewInfoById(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		try {
			JSONObject data = temp.getJSONObject("data");
			// A reply without data throws in getJSONObject, and the caught exception leaves dto
			// holding whatever it held before.
			if (data != null) {
				// 将解析出的数据封装到dto对象中
				// No handler message is sent here; callers must read dto after the call returns.
				dto = Review.parse(data);
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while parsing is caught too: its trace is printed, a collection
			// is requested, and the method returns normally.
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
}
