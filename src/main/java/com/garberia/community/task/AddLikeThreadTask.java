/*
 * Likes a whole thread. doInBack sends the thread id through AddLikeThread and keeps both its
 * success flag and its error text. onSucceed then posts message 201511 to the handler on success,
 * or shows the error as a long toast.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.AddLikeThread;

/**
 * 话题点赞
 * 
 */
public class AddLikeThreadTask extends SimpleNetTask {
	boolean succeeded = false;
	private String error = null;
	private Handler handler;
	private int thread_id;

	public AddLikeThreadTask(Context cxt, int thread_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.thread_id = thread_id;
	}

	@Override
	protected void doInBack() throws Exception {
		AddLikeThread mAddLikeThread = new AddLikeThread(ctx, "AddLikeThread", new DataJson(ctx,
				thread_id).getParam(), handler);
		succeeded = mAddLikeThread.getIsSucced();
		error = mAddLikeThread.GetError();
	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			handler.sendEmptyMessage(201511);
		} else if (error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}

	}

}
