/*
 * Asks the server whether there are new messages and sets the given image button's selected state
 * to the answer, turning it off again when there are none.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;

import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.IsNewMessage;

/**
 * <!-- 查询是否有新消息 -->
 */
public class IsNewMessageTask extends SimpleNetTask {

    private Handler handler;
    boolean is_new = false;
    ImageButton IbRight;

    public IsNewMessageTask(Context cxt, ImageButton IbRight, Handler handler) {
        super(cxt, false);
        this.handler = handler;
        this.IbRight = IbRight;
    }

    @Override
    protected void doInBack() throws Exception {
        IsNewMessage mIsNewMessage = new IsNewMessage(ctx, "IsNewMessage", new DataJson(ctx).getParam(), null);
        // The request's success flag is the answer: true means new messages, and a failed request
        // reads the same as no new messages.
        is_new=mIsNewMessage.getIsSucced();
    }

    @Override
    protected void onSucceed() {
        if (is_new) {
            IbRight.setSelected(true);
        } else {
            IbRight.setSelected(false);
        }
    }
}
