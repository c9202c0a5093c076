/*
 * Loads a member's profile by id. doInBack passes the id straight to GetMemberInfoByMemberId,
 * without DataJson parameters, and stores the returned User for onSucceed to post to the handler.
 */
package com.garberia.community.message.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.User;
import com.garberia.community.message.web.GetMemberInfoByMemberId;
import com.garberia.community.message.web.SimpleNetTask;

/**
 * @ClassName: GetMemberInfoByMemberIdTask
 * @Description: 用户详细信息
 */
public class GetMemberInfoByMemberIdTask extends SimpleNetTask {
	boolean succeeded = false;
	private int memberId;
	private Handler handler;
	private User user;

	public GetMemberInfoByMemberIdTask(Context cxt, int memberId,
			Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.memberId = memberId;
	}

	@Override
	protected void doInBack() throws Exception {
		GetMemberInfoByMemberId mGetMemberInfoByMemberId = new GetMemberInfoByMemberId(
				ctx, "GetMemberInfoByMemberId", memberId, handler);
		user = mGetMemberInfoByMemberId.getResultDto();
	}

	/*
	 * 取到用户信息后通知handler
	 */
	@Override
	protected void onSucceed() {
		// A null user sends no message, so the handler receives nothing under code 201515 when the
		// lookup yields no user.
		if (user != null) {
			sendMsg(handler, 201515, user);
		}
	}
}
