/*
 * Deletes a whole thread on the server while showing the deleting progress text. When the server
 * reports success, it posts the BBSThread to the handler with what 20151111.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.DeleteThread;
import com.garberia.fetalheart.R;

public class DeleteThreadTask extends SimpleNetTask {
    private Handler handler;
    private BBSThread mBBSThread;
    private boolean succeeded = false;

    public DeleteThreadTask(Context cxt, BBSThread mBBSThread, Handler handler) {
        super(cxt, true, cxt.getResources().getString(R.string.deleteing_comm));
        this.handler = handler;
        this.mBBSThread = mBBSThread;
    }

    @Override
    protected void doInBack() throws Exception {
        DataJson mDataJson = new DataJson(ctx);
        // Parameters come from the review-delete setter, with the thread id and 0 in the review
        // slot.
        mDataJson.setDeleteThreadReview(mBBSThread.getId(), 0);
        DeleteThread mDeleteThread = new DeleteThread(ctx, "DeleteThread", mDataJson.getParam(), handler);
        succeeded = mDeleteThread.getIsSucced();
    }

    @Override
    protected void onSucceed() {
        if (succeeded) {
            // The message is sent only on success, and there is no null check on the handler.
            sendMsg(handler, 20151111, mBBSThread);
        }
    }
}
