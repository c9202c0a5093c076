/*
 * Removes the like from one reply of a thread, mirroring the like task. doInBack sends the thread
 * and reply ids through DeleteLikeThreadReview and stores the outcome. onSucceed either updates
 * the shared Review and the praise label, or posts message 201512 to the handler.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.DeleteLikeThreadReview;

/**
 * 回复取消点赞
 * 
 */
public class DeleteLikeThreadReviewTask extends SimpleNetTask {
	boolean succeeded = false;
	private Handler handler;
	private int thread_id;
	private int review_id;
	private TextView praise;
	private Review mReview;

	public DeleteLikeThreadReviewTask(Context cxt, int thread_id, int review_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.thread_id = thread_id;
		this.review_id = review_id;
	}

	/**
	 * mReview must be non-null whenever praise is given, because onSucceed edits it.
	 */
	public DeleteLikeThreadReviewTask(Context cxt, TextView praise, Review mReview, int thread_id,
			int review_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.thread_id = thread_id;
		this.review_id = review_id;
		this.praise = praise;
		this.mReview=mReview;

	}

	@Override
	protected void doInBack() throws Exception {
		DataJson mDataJson = new DataJson(ctx);
		mDataJson.setLikeThreadReview(thread_id, review_id);
		DeleteLikeThreadReview mDeleteLikeThreadReview = new DeleteLikeThreadReview(ctx,
				"DeleteLikeThreadReview", mDataJson.getParam(), handler);
		succeeded = mDeleteLikeThreadReview.getIsSucced();

	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			if (praise != null) {
				mReview.setIs_like(false);
				// Example: a count of 3 becomes 2 and shows "2"; a count of 1 becomes 0, which
				// shows "赞" instead of a number.
				mReview.setLike_count(mReview.getLike_count() - 1);
				if (mReview.getLike_count() <= 0) {
					praise.setText("赞");
				} else {
					praise.setText(mReview.getLike_count() + "");
				}
			} else {
				handler.sendEmptyMessage(201512);
			}
		}

	}

}
