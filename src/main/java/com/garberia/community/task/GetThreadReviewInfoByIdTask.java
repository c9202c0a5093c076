/*
 * Fetches one review by its thread id and review id, and posts the Review to the handler with what
 * 201517 when one is returned.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.web.GetThreadReviewInfoById;

/**
 * <!-- 根据id获取评论详细信息 -->
 */
public class GetThreadReviewInfoByIdTask extends SimpleNetTask {

        private Handler handler;
        boolean is_new = false;
        private Review mReview;
        private int thread_id;
        private int review_id;
        
        public GetThreadReviewInfoByIdTask(Context cxt,int thread_id,int review_id, Handler handler) {
            super(cxt, false);
            this.handler = handler;
            this.thread_id = thread_id;
            this.review_id = review_id;
            
        }

        @Override
        protected void doInBack() throws Exception {
            DataJson mDataJson = new DataJson(ctx);
            // The parameters reuse the like-request setter, which takes the same pair of thread id
            // and review id.
            mDataJson.setLikeThreadReview(thread_id,review_id);
            GetThreadReviewInfoById  mGetThreadReviewInfoById = new GetThreadReviewInfoById(ctx, "GetThreadReviewInfoById",
                    mDataJson.getParam(), handler);
            // A null result leaves mReview null, and then onSucceed stays silent, so the handler
            // hears nothing about a failure.
            mReview = mGetThreadReviewInfoById.getResultDto();
        }

        @Override
        protected void onSucceed() {
            if(mReview!=null){
                sendMsg(handler, 201517, mReview);
            }
        }
    }
