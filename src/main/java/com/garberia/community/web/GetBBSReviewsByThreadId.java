/*
 * Turns a reply's data object into a page of Review entries. It sends total_number to the handler
 * as a String under Constant.TOTAL_NUMBER and also stores it as rparam "total". It then parses
 * each element of the optional reviews array into dtos and finally stores dtos as rparam "list".
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.Review;
import com.garberia.community.util.Constant;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据ThreadId 获取评论列表
 *
 */
public class GetBBSReviewsByThreadId extends BaseLoadBBSServiceJson<Review> {

	public GetBBSReviewsByThreadId(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);
	}

	@Override
	protected void ExplainJson(JSONObject temp) {
		try {

			JSONObject data = temp.getJSONObject("data");
			
			// The total is sent before any review is parsed, so the handler still gets the count
			// if a later element throws JSONException.
			sendMsg(handler, Constant.TOTAL_NUMBER,String.valueOf(data.getInt("total_number")));
			rparam.put("total", data.getInt("total_number"));
			// A reply without a reviews key skips the loop, but "list" is still stored with
			// whatever dtos already holds.
			if (data.has("reviews")) {
				
				JSONArray reviewsArray = data.getJSONArray("reviews");
				
				if (reviewsArray != null && reviewsArray.length() > 0) {
					for (int i = 0; i < reviewsArray.length(); i++) {
						Review review = Review.parse((reviewsArray.getJSONObject(i)));
						dtos.add(review);
					}
				}
			}
			// 每页返回的Review列表
			rparam.put("list", dtos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
