/*
 * Asks the server to take the user out of a forum; only when the server reports success does it
 * rewrite two cached forum lists. In the recommended list the forum stays but is marked not
 * joined, and in the user's own list it is dropped. doInBack stores the request, its error text
 * and the result in fields, and onSucceed reads them afterwards to relabel the button or to toast
 * the error. The forum object passed in is changed in place, so any caller holding it sees the new
 * joined state.
 */
package com.garberia.community.task;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.DataJson;
import com.garberia.community.message.web.SimpleNetTask;
import com.garberia.community.util.data.SharedPreferencesUtil;
import com.garberia.community.web.DeleteMyBBSForum;
import com.garberia.fetalheart.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <!-- 删除自己的圈子 -->
 */
public class DeleteMyBBSForumTask extends SimpleNetTask {
    private Handler handler;
    boolean is_new = false;
    BBSForumInfo mBBSForumInfo;
    TextView jion_exit;
    private String error;
    DeleteMyBBSForum mDeleteMyBBSForum;
    public DeleteMyBBSForumTask(Context cxt, BBSForumInfo mBBSForumInfo, TextView jion_exit, Handler handler) {
        super(cxt, true, cxt.getResources().getString(R.string.exiting_comm));
        this.mBBSForumInfo = mBBSForumInfo;
        this.jion_exit = jion_exit;
        this.handler = handler;
    }

    @Override
    protected void doInBack() throws Exception {
        mDeleteMyBBSForum = new DeleteMyBBSForum(ctx, "DeleteMyForum", new DataJson(ctx, -1, -1, mBBSForumInfo.getId())
                .getParam(), handler);
        // The error text is kept even on success, but onSucceed only shows it when the request
        // failed.
        error = mDeleteMyBBSForum.GetError();
        if(mDeleteMyBBSForum.getIsSucced()){
            // The passed-in forum is marked as left only when the server confirms it.
            mBBSForumInfo.setIs_join(false);
            try {
                List<BBSForumInfo> bbsRecommendInfoDTOs = new ArrayList<BBSForumInfo>();
                List<BBSForumInfo> myForums = new ArrayList<BBSForumInfo>();
                /* 更新本地缓存的圈子列表 */
                JSONArray recommendedArray = new JSONArray(SharedPreferencesUtil.getRecommendedCircle(ctx));
                if (null!=recommendedArray&&recommendedArray.length()>0) {
                    for (int i = 0; i < recommendedArray.length(); i++) {
                        bbsRecommendInfoDTOs.add(BBSForumInfo.parse(recommendedArray.getJSONObject(i)));
                    }
                }
                // Matching entries keep their place in the recommended list and only get is_join
                // set to false.
                for (BBSForumInfo dto : bbsRecommendInfoDTOs) {
                    /* 设置当前圈子为已退出 */
                    if (dto.getId()==mBBSForumInfo.getId()) {
                        dto.setIs_join(false);
                    }
                }
                JSONArray myCirclesArray = new JSONArray(SharedPreferencesUtil.getMyCircle(ctx));
                if (null!=myCirclesArray&&myCirclesArray.length()>0) {
                    for (int i = 0; i < myCirclesArray.length(); i++) {
                        myForums.add(BBSForumInfo.parse(myCirclesArray.getJSONObject(i)));
                    }
                }
                JSONArray newRecommendedArray = new JSONArray();
                for (BBSForumInfo dto : bbsRecommendInfoDTOs) {
                    newRecommendedArray.put(BBSForumInfo.Package(dto));
                }
                // Every recommended entry is written back, including the one just marked as left.
                SharedPreferencesUtil.setRecommendedCircle(ctx, newRecommendedArray.toString());
                JSONArray newMyCirclesArray = new JSONArray();
                for (BBSForumInfo dto : myForums) {
                    // The forum being left is filtered out; for example, cached ids 3, 7 and 9
                    // with forum 7 left are saved as 3 and 9.
                    if (dto.getId()!=mBBSForumInfo.getId()) {
                        newMyCirclesArray.put(BBSForumInfo.Package(dto));
                    }
                }
                SharedPreferencesUtil.setMyCircle(ctx, newMyCirclesArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSucceed() {
        if (mDeleteMyBBSForum.getIsSucced()) {
            // The label switches to the join text once the forum has been left, and the view is
            // marked selected.
            jion_exit.setText(R.string.topic_join);
            jion_exit.setSelected(true);
        } else {
            if (error != null)
                Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
        }
    }
}
