/*
 * Removes the like from a whole thread. doInBack sends the thread id through DeleteLikeThread, and
 * onSucceed posts message 201512 to the handler when the call succeeded.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.DeleteLikeThread;

/**
 * 话题取消点赞
 * 
 */
public class DeleteLikeThreadTask extends SimpleNetTask {
	private boolean succeeded = false;
	private Handler handler;
	private int thread_id;

	public DeleteLikeThreadTask(Context cxt, int thread_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.thread_id = thread_id;
	}

	@Override
	protected void doInBack() throws Exception {
		DeleteLikeThread mDeleteLikeThread = new DeleteLikeThread(ctx, "DeleteLikeThread",
				new DataJson(ctx, thread_id).getParam(), handler);
		succeeded = mDeleteLikeThread.getIsSucced();

	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			// Failure is silent, since no error text is read from the call.
			handler.sendEmptyMessage(201512);
		}

	}

}
