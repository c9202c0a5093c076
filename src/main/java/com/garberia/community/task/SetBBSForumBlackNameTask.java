/*
 * Puts a member on a forum's blacklist on the server and toasts the outcome. On success it shows a
 * fixed success text; on failure it shows the server's error text, if there is any.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.SetBBSForumBlackName;

public class SetBBSForumBlackNameTask extends SimpleNetTask {

    private Handler handler;
    boolean succeeded = false;
    private int forum_id;
    private int to_member_id;

    private String error=null;
    public SetBBSForumBlackNameTask(Context cxt, int forum_id, int to_member_id, Handler handler) {
        super(cxt, false);
        this.handler = handler;
        this.forum_id = forum_id;
        this.to_member_id = to_member_id;
    }

    @Override
    protected void doInBack() throws Exception {
        DataJson mDataJson = new DataJson(ctx);
        // The blacklist parameters take the forum id first and then the id of the member being
        // blocked.
        mDataJson.setBlack(forum_id, to_member_id);
        SetBBSForumBlackName mSetBBSForumBlackName = new SetBBSForumBlackName(ctx, "SetBBSForumBlackName",
                mDataJson.getParam(), handler);
        succeeded = mSetBBSForumBlackName.getIsSucced();
        // The error is read whatever the outcome, but onSucceed only uses it when the request
        // failed.
        error  =mSetBBSForumBlackName.GetError();
    }

    @Override
    protected void onSucceed() {
        if (succeeded) {
            Toast.makeText(ctx, "拉黑成功", Toast.LENGTH_LONG).show();
        } else {
            // A failure without error text shows no toast at all.
            if(error!=null)
            Toast.makeText(ctx,error, Toast.LENGTH_LONG).show();
        }
    }
}
