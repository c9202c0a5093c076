/*
 * Fetches one member's profile: the constructor hands the member id and the constant 1 to the base
 * loader, and ExplainJson turns the data object into a single User stored in dto.
 */
package com.garberia.community.message.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.User;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberInfoByMemberId extends BaseLoadBBSServiceJson<User> {


	public GetMemberInfoByMemberId(Context context, String BBSInterface,
			int memberId, Handler handler) {
		super(context, BBSInterface, memberId, handler, 1);
	}

	@Override
	protected void ExplainJson(JSONObject json) {
		// No handler message is sent here; a missing data key throws, is logged, and leaves dto
		// untouched.
		try {
			JSONObject data=json.getJSONObject("data");

			if (data!=null) {
				dto = User.parse(data);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
