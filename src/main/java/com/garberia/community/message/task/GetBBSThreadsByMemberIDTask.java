/*
 * Fetches one page of threads posted by a given member and hands the result to a handler. doInBack
 * builds parameters from the page index and target id through DataJson, runs
 * GetBBSThreadsByMemberID and keeps its result map in a field. onSucceed then forwards that map to
 * the handler.
 */
package com.garberia.community.message.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.GetBBSThreadsByMemberID;
import com.garberia.community.message.web.SimpleNetTask;

import java.util.HashMap;

/**
 * @ClassName: GetBBSThreadsByMemberIDTask
 * @Description: 用户办法帖列表task
 */
public class GetBBSThreadsByMemberIDTask extends SimpleNetTask {

	private int page_index;

	private int target_member_id;

	private HashMap<String, Object> map;

	private Handler handler;

	public GetBBSThreadsByMemberIDTask(Context cxt, int page_index,
			int target_member_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.page_index = page_index;
		this.target_member_id = target_member_id;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setGetBBSThreadsByMemberID(page_index, target_member_id);
		GetBBSThreadsByMemberID mGetBBSThreadsByMemberID = new GetBBSThreadsByMemberID(
				ctx, "GetBBSThreadsByMemberID", mDataJson.getParam(), handler);
		map = mGetBBSThreadsByMemberID.getResult();
	}

	@Override
	protected void onSucceed() {
		// Receivers must match the code 201516 to pick up the map; it is sent with no null check.
		sendMsg(handler, 201516, map);

	}

}
