/*
 * Reports a like or a review on a thread to the server, using the endpoint named by BBSInterface;
 * the class defines TaskLikeThread and TaskReviewThread for this. The response is not read, and
 * onSucceed does nothing.
 */
package com.garberia.community.task;

import android.content.Context;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.TaskReviewThread;

/**
 * 点赞/评论任务调用
 */
public class TaskReviewThreadTask extends SimpleNetTask {

	public static final String TaskLikeThread="TaskLikeThread";
	public static final String TaskReviewThread="TaskReviewThread";
	private String BBSInterface;
	private int thread_id;
	public TaskReviewThreadTask(Context cxt, String BBSInterface,int thread_id) {
		super(cxt, false);
		this.thread_id=thread_id;
		this.BBSInterface = BBSInterface;
	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		// The same gold-review parameters carrying the thread id are sent whichever endpoint is
		// named.
		mDataJson.setGoldThreadReview(thread_id);
		// The request object is discarded, so success or failure has no effect on the app.
		new TaskReviewThread(ctx, BBSInterface, mDataJson.getParam());
	}

	@Override
	protected void onSucceed() {}
}
