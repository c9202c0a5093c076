/*
 * Joins a forum and mirrors the join in two JSON lists cached in SharedPreferences. doInBack sends
 * the forum id through AddMyForum. On success it marks the forum joined, flags the matching entry
 * in the cached recommended list and writes a new my-circles list with this forum placed before
 * the cached ones. onSucceed then switches the join button to the exit text, or toasts the server
 * error.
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
import com.garberia.community.web.AddMyForum;
import com.garberia.fetalheart.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @描述：加入圈子
 * 
 * 
 */
public class AddMyForumTask extends SimpleNetTask {
	boolean is_new = false;
	TextView jion_exit;
	BBSForumInfo mBBSForumInfo;
	private String error;
	AddMyForum mAddMyForum;
	Handler handler;

	public AddMyForumTask(Context cxt, BBSForumInfo mBBSForumInfo, TextView jion_exit,
			Handler handler) {
		super(cxt, true, cxt.getResources().getString(R.string.joining_comm));
		this.mBBSForumInfo = mBBSForumInfo;
		this.jion_exit = jion_exit;
		this.handler = handler;
	}

	@Override
	protected void doInBack() throws Exception {
		mAddMyForum = new AddMyForum(ctx, "AddMyForum", new DataJson(ctx, -1, -1, mBBSForumInfo
				.getId()).getParam(), handler);
		// The error is read before the success check so that onSucceed can show it on failure.
		error = mAddMyForum.GetError();
		if (mAddMyForum.getIsSucced()) {
			mBBSForumInfo.setIs_join(true);
			try {
				List<BBSForumInfo> bbsRecommendInfoDTOs = new ArrayList<BBSForumInfo>();
				List<BBSForumInfo> myForums = new ArrayList<BBSForumInfo>();

					JSONArray recommendedArray = new JSONArray(SharedPreferencesUtil
							.getRecommendedCircle(ctx));
					if (null != recommendedArray && recommendedArray.length() > 0) {
						for (int i = 0; i < recommendedArray.length(); i++)
							bbsRecommendInfoDTOs.add(BBSForumInfo.parse(recommendedArray.getJSONObject(i)));
					}

				// Ids are compared one by one, so every cached recommended entry with this forum's
				// id is marked joined, and entries with other ids are stored back unchanged.
				for (BBSForumInfo dto : bbsRecommendInfoDTOs) {
					if(dto.getId()==mBBSForumInfo.getId()){
						dto.setIs_join(true);
					}
				}
				// Added first, so the joined forum heads the rewritten my-circles list, ahead of
				// the previously cached entries.
				myForums.add(mBBSForumInfo);
					JSONArray myCirclesArray = new JSONArray(SharedPreferencesUtil
							.getMyCircle(ctx));
					if (null != myCirclesArray && myCirclesArray.length() > 0) {
						for (int i = 0; i < myCirclesArray.length(); i++)
							myForums.add(BBSForumInfo.parse(myCirclesArray
									.getJSONObject(i)));
				}
				// Both cached arrays are parsed before either is written, so a JSONException while
				// parsing leaves both stored lists as they were.
				JSONArray newRecommendedArray = new JSONArray();
				for (BBSForumInfo dto : bbsRecommendInfoDTOs) {
					newRecommendedArray.put(BBSForumInfo.Package(dto));
				}
				SharedPreferencesUtil.setRecommendedCircle(ctx, newRecommendedArray.toString());
				JSONArray newMyCirclesArray = new JSONArray();
				for (BBSForumInfo dto : myForums) {
					newMyCirclesArray.put(BBSForumInfo.Package(dto));
				}
				SharedPreferencesUtil.setMyCircle(ctx, newMyCirclesArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSucceed() {
		// Reads the result object built in doInBack, so it relies on doInBack having created
		// mAddMyForum.
		if (mAddMyForum.getIsSucced()) {
			jion_exit.setText(R.string.topic_exit);
			jion_exit.setSelected(false);
		} else if (error != null) {
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}

	}

}
