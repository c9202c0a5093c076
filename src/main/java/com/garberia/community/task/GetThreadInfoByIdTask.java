/*
 * Fetches a thread's full details by id and, when a result comes back, posts the BBSThread to the
 * handler with what 201514.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.GetThreadInfoById;

/**
 * <!-- 根据id获取帖子详细信息 -->
 */
public class GetThreadInfoByIdTask extends SimpleNetTask {

    private Handler handler;
    private int thread_id;
    private BBSThread dto;

    public GetThreadInfoByIdTask(Context cxt, int thread_id, Handler handler) {
        super(cxt, false);
        this.handler = handler;
        this.thread_id = thread_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void doInBack() throws Exception {
        GetThreadInfoById mGetThreadInfoById = new GetThreadInfoById(ctx, "GetThreadInfoById", new DataJson(ctx,
                thread_id).getParam(), handler);
        // dto stays null when the request yields nothing, and in that case onSucceed sends no
        // message.
        dto = mGetThreadInfoById.getResultDto();
    }

    @Override
    protected void onSucceed() {
        if (dto != null) {
            sendMsg(handler, 201514, dto);
        }
    }
}
