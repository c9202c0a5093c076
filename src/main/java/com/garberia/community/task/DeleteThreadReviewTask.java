/*
 * Deletes one review of a thread on the server while showing the deleting progress text. On
 * success it posts the same Review object to the handler with what 201513, and on failure it sends
 * nothing.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.DeleteThreadReview;
import com.garberia.fetalheart.R;

public class DeleteThreadReviewTask extends SimpleNetTask {
    private Handler handler;
    private boolean succeeded = false;
    private Review mReview;

    public DeleteThreadReviewTask(Context cxt, Review mReview, Handler handler) {
        super(cxt, true, cxt.getResources().getString(R.string.deleteing_comm));
        this.handler = handler;
        this.mReview = mReview;
    }

    @Override
    protected void doInBack() throws Exception {
        DataJson mDataJson = new DataJson(ctx);
        // The delete parameters are built with the like-request setter, which takes the thread id
        // and then the review id.
        mDataJson.setLikeThreadReview(mReview.getThread_id(), mReview.getId());
        DeleteThreadReview mDeleteThreadReview = new DeleteThreadReview(ctx, "DeleteThreadReview", mDataJson.getParam(),
                handler);
        succeeded = mDeleteThreadReview.getIsSucced();
    }

    @Override
    protected void onSucceed() {
        if (succeeded) {
            if (handler != null) {
                // The message is skipped when no handler was given.
                sendMsg(handler, 201513, mReview);
            }
        }
    }
}
