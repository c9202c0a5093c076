/*
 * Holds one reply nested under a review: who wrote it, whom it answers, its text and date, and
 * anonymity and original-poster flags for both the writer and the target. parse fills every field
 * from a JSONObject, and Review.parse calls it for each element of a review's subreviews array.
 * The name getters can hand back a masked form of the stored value, while toString shows the raw
 * names and leaves out the flags.
 */
package com.garberia.community.entity;

import com.garberia.util.data.DataCheckUtil;
import com.garberia.fetalheart.util.data.StringUtill;

import java.io.Serializable;

import org.json.JSONObject;

public class Subreviews implements Serializable{
	@Override
	public String toString() {
		return "Subreviews [id=" + id + ", member_id=" + member_id + ", name="
				+ name + ", target_member_id=" + target_member_id
				+ ", target_name=" + target_name + ", content=" + content
				+ ", date=" + date + "]";
	}
	private static final long serialVersionUID = 2614586488525742882L;
	private int id;
	private int member_id;
	private String name;
	private int target_member_id;
	private String target_name;
	private String content;
	private String date;
	/**
	 * The writer flags start false and are overwritten by parse; the target flags are declared
	 * further down and also default to false.
	 */
	private boolean is_anonymity=false;
	private boolean is_original_poster=false;
	
	
	
	public boolean isTarget_is_original_poster() {
		return target_is_original_poster;
	}
	public void setTarget_is_original_poster(boolean target_is_original_poster) {
		this.target_is_original_poster = target_is_original_poster;
	}

	private boolean target_is_anonymity;
	private boolean target_is_original_poster;
	
	
	
	
	public boolean isTarget_is_anonymity() {
		return target_is_anonymity;
	}
	public void setTarget_is_anonymity(boolean target_is_anonymity) {
		this.target_is_anonymity = target_is_anonymity;
	}
	public boolean isIs_original_poster() {
		return is_original_poster;
	}
	public void setIs_original_poster(boolean is_original_poster) {
		this.is_original_poster = is_original_poster;
	}
	public boolean isIs_anonymity() {
		return is_anonymity;
	}
	public void setIs_anonymity(boolean is_anonymity) {
		this.is_anonymity = is_anonymity;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	/**
	 * Same rule as for target_name: a value that DataCheckUtil.isUsernamePhoneNumber accepts is
	 * replaced by StringUtill.getEncryptedPhoneNumber of it; other names pass through unchanged.
	 */
	public String getName() {
		
		return (DataCheckUtil
				.isUsernamePhoneNumber(name)) ? StringUtill
				.getEncryptedPhoneNumber(name) : name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTarget_member_id() {
		return target_member_id;
	}
	public void setTarget_member_id(int target_member_id) {
		this.target_member_id = target_member_id;
	}
	public String getTarget_name() {
		return (DataCheckUtil
				.isUsernamePhoneNumber(target_name)) ? StringUtill
				.getEncryptedPhoneNumber(target_name) : target_name;
	}
	public void setTarget_name(String target_name) {
		this.target_name = target_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returned as stored, with no conversion through MyDateUtil as Review does for its creation
	 * date.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Null input gives null. Missing ids default to 0, not the -1 that Review.parse uses, so an
	 * object lacking target_member_id reads as target 0. Text keys default to empty strings and
	 * the four flags to false.
	 */
	public static Subreviews parse(JSONObject jsonObject){
		Subreviews mSubreviews = null;
		if(jsonObject == null)
			return null;
		mSubreviews = new Subreviews();
		mSubreviews.setId(jsonObject.optInt("id", 0));
		mSubreviews.setMember_id(jsonObject.optInt("member_id", 0));
		mSubreviews.setName(jsonObject.optString("name", ""));
		mSubreviews.setTarget_member_id(jsonObject.optInt("target_member_id", 0));
		mSubreviews.setTarget_name(jsonObject.optString("target_name", ""));
		mSubreviews.setContent(jsonObject.optString("content", ""));
		mSubreviews.setDate(jsonObject.optString("date", ""));
		mSubreviews.setIs_anonymity(jsonObject.optBoolean("is_anonymity", false));
		mSubreviews.setIs_original_poster(jsonObject.optBoolean("is_original_poster", false));
		mSubreviews.setTarget_is_anonymity(jsonObject.optBoolean("target_is_anonymity", false));
		mSubreviews.setTarget_is_original_poster(jsonObject.optBoolean("target_is_original_poster", false));
		return mSubreviews;
	}
	
}
