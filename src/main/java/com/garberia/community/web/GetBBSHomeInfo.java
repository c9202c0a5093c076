/*
 * Builds the community home-page data from one response. It parses data.ad, data.recommend_forums
 * and data.my_forums into lists, and caches the raw ad and recommendation arrays plus a
 * re-packaged copy of the joined forums through SharedPreferencesUtil. It then fills a BBSHomeInfo
 * in dto and sends message 0. A missing array throws JSONException, which is only logged.
 */
package com.garberia.community.web;

import android.content.Context;
import android.os.Handler;

import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSHomeInfo;
import com.garberia.community.entity.ad;
import com.garberia.community.util.data.SharedPreferencesUtil;
import com.garberia.community.web.base.BaseLoadBBSServiceJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区主页面主数据
 */
public class GetBBSHomeInfo extends BaseLoadBBSServiceJson<BBSHomeInfo>{
    public GetBBSHomeInfo(Context context, String BBSInterface,
			HashMap<String, Object> param, Handler handler) {
		super(context, BBSInterface, param, handler);

    }
    @Override
	protected void ExplainJson(JSONObject temp) {
	    try {
	        List<ad> ads = new ArrayList<ad>();
	        List<BBSForumInfo> recommend_forums = new ArrayList<BBSForumInfo>();
	        List<BBSForumInfo> my_forums = new ArrayList<BBSForumInfo>();
	        JSONObject data=temp.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("ad");
			// The raw array is cached before parsing; if a later key is missing, the stored ads
			// remain while dto stays unset and no message is sent.
			SharedPreferencesUtil.setForumAdvertising(context, jsonArray.toString());
	        if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					ads.add(ad.parse(jsonArray.getJSONObject(i)));
				}
			}
			jsonArray = data.getJSONArray("recommend_forums");
			SharedPreferencesUtil.setRecommendedCircle(context, jsonArray.toString());
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					recommend_forums.add(BBSForumInfo.parse(jsonArray.getJSONObject(i)));
				}
			}
			jsonArray = data.getJSONArray("my_forums");
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
				BBSForumInfo mBBSForumInfo = BBSForumInfo.parse(jsonArray.getJSONObject(i));
				// Each forum from my_forums is flagged as joined before it goes into the list and
				// the cached copy below.
				mBBSForumInfo.setIs_join(true);
					my_forums.add(mBBSForumInfo);
				}
			}
			// The joined-forum cache is rebuilt from the parsed objects through Package rather
			// than from the raw array; an empty my_forums caches an empty JSON array.
			JSONArray myForumsArray = new JSONArray();
			for (BBSForumInfo mBBSForumInfo : my_forums) {
				myForumsArray.put(BBSForumInfo.Package(mBBSForumInfo));
			}
			SharedPreferencesUtil.setMyCircle(context, myForumsArray.toString());
			dto=new BBSHomeInfo();
			dto.setAds(ads);
			dto.setMy_forums(my_forums);
			dto.setRecommend_forums(recommend_forums);
			// Message 0 goes out only after all three arrays parsed and dto is complete.
			sendMsg(handler, 0, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
