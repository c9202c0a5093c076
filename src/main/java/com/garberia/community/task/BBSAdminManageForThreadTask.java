/*
 * Runs one admin action on a thread or one of its replies, chosen by the manage code string.
 * doInBack sends the thread id, reply id and code through BBSAdminManageForThread. On success,
 * onSucceed adjusts the local BBSThread for some codes and posts a message whose code depends on
 * the action; on failure it toasts the error.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.BBSAdminManageForThread;
import com.garberia.fetalheart.R;

/**
 * 话题的管理
 *
 */
public class BBSAdminManageForThreadTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = null;
	private Handler handler;
	private int thread_id;
	private String manage;
	private BBSThread mBBSThread;
	private int review_id;


	/**
	 * The thread id is taken from mBBSThread here, so mBBSThread must be non-null.
	 */
	public BBSAdminManageForThreadTask(Context cxt, BBSThread mBBSThread, String manage,
			int review_id, Handler handler) {
		super(cxt, true, cxt.getResources().getString(R.string.joining_comm2));
		this.handler = handler;
		this.thread_id = mBBSThread.getId();
		this.manage = manage;
		this.mBBSThread = mBBSThread;
		this.review_id = review_id;
	}

	/**
	 * Leaves review_id at 0, so a delete code sent through this constructor always reports the
	 * thread.
	 */
	public BBSAdminManageForThreadTask(Context cxt, BBSThread mBBSThread, String manage,
			Handler handler) {
		super(cxt, true, cxt.getResources().getString(R.string.joining_comm2));
		this.handler = handler;
		this.thread_id = mBBSThread.getId();
		this.manage = manage;
		this.mBBSThread = mBBSThread;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setManage(thread_id, review_id, manage);
		BBSAdminManageForThread mBBSAdminManageForThread = new BBSAdminManageForThread(ctx,
				"BBSAdminManageForThread", mDataJson.getParam(), handler);
		succeeded = mBBSAdminManageForThread.getIsSucced();
		error = mBBSAdminManageForThread.GetError();
	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			// Codes are matched exactly, manage must be non-null, and a code outside this chain
			// sends nothing. "D" and "DeleteReview" behave the same: a positive review_id posts
			// 20151112 with that id, otherwise 20151111 with the thread.
			if (manage.equals("D")) {
				if (review_id > 0) {
					sendMsg(handler, 20151112, review_id);

				} else {
					sendMsg(handler, 20151111, mBBSThread);
				}
			} else if (manage.equals("Z")) {
				sendMsg(handler, 20151110, mBBSThread);
			}else if (manage.equals("J")) {
				// Flips is_extractive, so repeating the action alternates it.
				mBBSThread.setIs_extractive(mBBSThread.isIs_extractive()?false:true);
				sendMsg(handler, 20151110, mBBSThread);
			} else if (manage.equals("T")) {
				mBBSThread.setRecommend_type(2);
				sendMsg(handler, 20151110, mBBSThread);
			} else if (manage.equals("M")) {
				mBBSThread.setRecommend_type(0);
				sendMsg(handler, 20151110, mBBSThread);
			} else if (manage.equals("DeleteReview")) {
				if (review_id > 0) {
					sendMsg(handler, 20151112, review_id);

				} else {
					sendMsg(handler, 20151111, mBBSThread);
				}
			}
		} else if (error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}

	}

}
