/*
 * Likes one reply of a thread. doInBack packs the thread and reply ids into request parameters,
 * runs the AddLikeThreadReview call and stores its outcome, which onSucceed reads afterwards. When
 * a praise label was given, the shared Review is updated in place and the label redrawn; otherwise
 * the handler gets message 201511.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.AddLikeThreadReview;

/**
 * 回复点赞
 * 
 */
public class AddLikeThreadReviewTask extends SimpleNetTask {
	boolean succeeded = false;
	private Handler handler;
	private int thread_id;
	private int review_id;
	private TextView praise;
	private Review mReview;

	public AddLikeThreadReviewTask(Context cxt, int thread_id, int review_id, Handler handler) {
		super(cxt, false);
		this.handler = handler;
		this.thread_id = thread_id;
		this.review_id = review_id;
	}

	/**
	 * When praise is given, mReview must be non-null too, because onSucceed edits it.
	 */
	public AddLikeThreadReviewTask(Context cxt, TextView praise, Review mReview, int thread_id,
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
		AddLikeThreadReview mAddLikeThreadReview = new AddLikeThreadReview(ctx,
				"AddLikeThreadReview", mDataJson.getParam(), handler);
		succeeded = mAddLikeThreadReview.getIsSucced();
	}

	@Override
	protected void onSucceed() {
		if (succeeded) {
			if (praise != null) {
				mReview.setIs_like(true);
				// Example: a count of 4 becomes 5 and the label shows "5"; the "赞" text appears
				// only if the count is still zero or below after the increment.
				mReview.setLike_count(mReview.getLike_count() + 1);
				if(mReview.getLike_count()<=0){
					praise.setText("赞");
				}else{
					praise.setText(mReview.getLike_count()+"");
				}
			}else{
				handler.sendEmptyMessage(201511);
			}
		}

	}

}
