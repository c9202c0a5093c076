/*
 * Holds one forum's display data and converts it to and from JSON. parse reads each key with a
 * default, and Package writes the same eight keys back, so the two round-trip. A null input to
 * either gives null. A null title or URL string is dropped by JSONObject.put, so after a round
 * trip parse turns it into an empty string.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSForumInfo implements Serializable {
	/**
	 *   "id":                论坛 ID
	    "title":             论坛主题
	    "subtitle":          论坛副主题
	    "is_recommend":      推荐
	    "is_join":           加入是/否
	    "img_url":           论坛图片
	    "head_bg_url":       背景图片
	    "default_anonymity": 默认匿名
	 */
	private static final long serialVersionUID = -4754520915195695732L;
	/**
	 * -1 after parse when the JSON has no id key.
	 */
	private int id;
	private String title;
	private String subtitle;
	private boolean is_recommend;
	private boolean is_join;
	private String img_url;
	private String head_bg_url;
	private boolean default_anonymity;
	
	public boolean isDefault_anonymity() {
		return default_anonymity;
	}
	public void setDefault_anonymity(boolean default_anonymity) {
		this.default_anonymity = default_anonymity;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public boolean isIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}
	public boolean isIs_join() {
		return is_join;
	}
	public void setIs_join(boolean is_join) {
		this.is_join = is_join;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getHead_bg_url() {
		return head_bg_url;
	}
	public void setHead_bg_url(String head_bg_url) {
		this.head_bg_url = head_bg_url;
	}
	
	
	/**
	 * Uses opt lookups, so missing or non-convertible keys fall back to the defaults below instead
	 * of throwing.
	 */
	public static BBSForumInfo parse(JSONObject jsForum)  {
		BBSForumInfo mBBSForumInfo;
		if (jsForum == null) {
			mBBSForumInfo = null;
		} else {
			mBBSForumInfo = new BBSForumInfo();
			mBBSForumInfo.setId(jsForum.optInt("id", -1));
			mBBSForumInfo.setTitle(jsForum.optString("title", ""));
			mBBSForumInfo.setSubtitle(jsForum.optString("subtitle", ""));
			// Missing flags default to false, so an absent is_join reads as not joined.
			mBBSForumInfo.setIs_join(jsForum.optBoolean("is_join", false));
			mBBSForumInfo.setIs_recommend(jsForum.optBoolean("is_recommend", false));
			mBBSForumInfo.setImg_url(jsForum.optString("img_url", ""));
			mBBSForumInfo.setHead_bg_url(jsForum.optString("head_bg_url", ""));
			mBBSForumInfo.setDefault_anonymity(jsForum.optBoolean("default_anonymity", false));
			
		}
		return mBBSForumInfo;
		
	}
	
	/**
	 * Returns null for null input.
	 */
	public static JSONObject Package(BBSForumInfo mBBSForumInfo){
		JSONObject jsForum;
			if(mBBSForumInfo==null){
				jsForum=null;	
			}else{
				jsForum=new JSONObject();
				// put only throws for a null key or a non-finite number, and neither arises with
				// these literal keys and int or boolean values; the catch logs and returns
				// whatever was already put.
				try {
					jsForum.put("id", mBBSForumInfo.getId());
					jsForum.put("title", mBBSForumInfo.getTitle());
					jsForum.put("subtitle", mBBSForumInfo.getSubtitle());
					jsForum.put("is_join", mBBSForumInfo.isIs_join());
					// Reads the field directly, which gives the same value isIs_recommend would
					// return.
					jsForum.put("is_recommend", mBBSForumInfo.is_recommend);
					jsForum.put("img_url", mBBSForumInfo.getImg_url());
					jsForum.put("head_bg_url", mBBSForumInfo.getHead_bg_url());
					jsForum.put("default_anonymity", mBBSForumInfo.isDefault_anonymity());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return jsForum;
	}
	@Override
	public String toString() {
		// Lists every field except default_anonymity.
		return "BBSForumInfo [id=" + id + ", title=" + title + ", subtitle=" + subtitle + ", is_recommend=" + is_recommend + ", is_join="
				+ is_join + ", img_url=" + img_url + ", head_bg_url=" + head_bg_url + "]";
	}
	
}
