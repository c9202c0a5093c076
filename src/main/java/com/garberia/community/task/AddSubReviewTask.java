/*
 * Adds a reply to a reply. doInBack builds the request from the parent Review's thread id and id,
 * plus the Subreviews target member and content, and runs AddSubReview. On success, onSucceed
 * posts message 6010 to the handler.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.entity.Subreviews;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.AddSubReview;

/**
 * 添加回复的回复
 * 
 */
public class AddSubReviewTask extends SimpleNetTask {
	boolean succeeded = false;
	private Handler handler;
	private Subreviews mSubreviews;
	private Review mReview;

	public AddSubReviewTask(Context cxt, Review mReview, Subreviews mSubreviews, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.mSubreviews = mSubreviews;
		this.mReview = mReview;

	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setAddSubReview(mReview.getThread_id(), mReview.getId(),
				mSubreviews.getTarget_member_id(), mSubreviews.getContent());
		AddSubReview mAddSubReview = new AddSubReview(ctx, "AddSubReview", mDataJson.getParam(),
				handler);
		succeeded = mAddSubReview.getIsSucced();
	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			// A failed call is silent: no error is read and no message is sent.
			handler.sendEmptyMessage(6010);
		} 

	}

}
