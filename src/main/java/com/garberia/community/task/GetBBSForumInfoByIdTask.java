/*
 * Loads a forum's details by id, and if the response yields a forum it posts it to the handler
 * with the success code defined on the request class.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.GetBBSForumInfoById;

public class GetBBSForumInfoByIdTask extends SimpleNetTask {
    private Handler handler;
    private BBSForumInfo mBBSForumInfo;
    private int forum_id;

    public GetBBSForumInfoByIdTask(Context cxt, int forum_id, Handler handler) {
        super(cxt, false);
        this.handler = handler;
        this.forum_id = forum_id;
    }

    @Override
    protected void doInBack() throws Exception {
        DataJson mDataJson = new DataJson(ctx);
        mDataJson.setGetForum(forum_id);
        GetBBSForumInfoById mGetBBSForumInfoById = new GetBBSForumInfoById(ctx, "GetBBSForumInfoById",
                mDataJson.getParam(), handler);
        // A null result leaves mBBSForumInfo null, and then onSucceed sends nothing.
        mBBSForumInfo = mGetBBSForumInfoById.getResultDto();

    }

    @Override
    protected void onSucceed() {
        if (mBBSForumInfo != null)
            sendMsg(handler, GetBBSForumInfoById.GetBBSForumInfoById_SUCEED, mBBSForumInfo);
    }

}
