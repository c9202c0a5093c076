/*
 * Holds one review of a thread together with its author, like state, posting time, pictures,
 * liking users and nested replies. parse reads the scalar keys with defaults, then turns the
 * optional subreviews, pics and likes arrays into lists by handing each element to
 * Subreviews.parse, Pic.parse and User.parse. Two getters return derived values rather than the
 * stored field: the author name may be replaced by a masked form and the creation date is
 * converted by MyDateUtil. toString prints the raw fields.
 */
package com.garberia.community.entity;

import com.garberia.util.data.DataCheckUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.fetalheart.util.data.StringUtill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Review implements Serializable{

	private static final long serialVersionUID = -3267405808743985517L;
	private int id;
	private int thread_id;
	private int member_id;
	private String user_name;
	private String user_avatar;
	private String content;
	private boolean is_like;
	private int like_count;
	private int review_count;
	private String created_date;
	private String role;
	/**
	 * pics, likes and subreviews stay null unless parse finds a non-empty array for them or a
	 * setter is called, so callers must check for null rather than for an empty list.
	 */
	private List<Pic> pics;
	private List<User> likes;
	private List<Subreviews> subreviews;
	private int floor;
	private boolean is_anonymity;
	private int user_level;
	private boolean is_official;
	private boolean is_original_poster=false;
	
	public boolean isIs_original_poster() {
		return is_original_poster;
	}

	public void setIs_original_poster(boolean is_original_poster) {
		this.is_original_poster = is_original_poster;
	}

	@Override
	public String toString() {
		return "Review [id=" + id + ", thread_id=" + thread_id
				+ ", member_id=" + member_id + ", user_name=" + user_name
				+ ", user_avatar=" + user_avatar + ", content=" + content
				+ ", is_like=" + is_like + ", like_count=" + like_count
				+ ", review_count=" + review_count + ", created_date="
				+ created_date + ", role=" + role + ", pics=" + pics
				+ ", likes=" + likes + ", subreviews=" + subreviews + ", floor="
				+ floor + ", user_level=" + user_level + ", is_official="
				+ is_official + "]";
	}

	public List<Subreviews> getSubreviews() {
		return subreviews;
	}
	public void setSubreviews(List<Subreviews> subreviews) {
		this.subreviews = subreviews;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public int getUser_level() {
		return user_level;
	}
	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}
	public boolean isIs_official() {
		return is_official;
	}
	public void setIs_official(boolean is_official) {
		this.is_official = is_official;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getThread_id() {
		return thread_id;
	}
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	/**
	 * When DataCheckUtil.isUsernamePhoneNumber accepts the stored name, the result of
	 * StringUtill.getEncryptedPhoneNumber is returned instead; the setter and toString keep the
	 * unmasked value.
	 */
	public String getUser_name() {
		return (DataCheckUtil
				.isUsernamePhoneNumber(user_name)) ? StringUtill
				.getEncryptedPhoneNumber(user_name) : user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isIs_like() {
		return is_like;
	}
	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
	public int getLike_count() {
		return like_count;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public int getReview_count() {
		return review_count;
	}
	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}
	/**
	 * Returns MyDateUtil.getTimeInterval of the stored string, or an empty string only when the
	 * field is null. After parse the field is never null, because a missing key is stored as an
	 * empty string, which is then passed to MyDateUtil.
	 */
	public String getCreated_date() {
		String time = "";
		if(created_date != null){
			time = MyDateUtil.getTimeInterval(created_date);
		}
		return time;
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public List<Pic> getPics() {
		return pics;
	}
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	public List<User> getLikes() {
		return likes;
	}
	public void setLikes(List<User> likes) {
		this.likes = likes;
	}
	/**
	 * Returns null for null input. Defaults differ by key: like_count and review_count fall back
	 * to -1, floor to 0, user_level to 1 and every boolean to false. The declared JSONException
	 * comes from the nested-array steps below.
	 */
	public static Review parse(JSONObject jsReview) throws JSONException{
		Review mReview = null;
		if(jsReview == null)
			return null;
		mReview = new Review();
		mReview.setId(jsReview.optInt("id", -1));
		mReview.setThread_id(jsReview.optInt("thread_id", -1));
		mReview.setMember_id(jsReview.optInt("member_id", -1));
		mReview.setUser_name(jsReview.optString("user_name", ""));
		mReview.setUser_avatar(jsReview.optString("user_avatar", ""));
		mReview.setContent(jsReview.optString("content", ""));
		mReview.setIs_like(jsReview.optBoolean("is_like", false));
		mReview.setLike_count(jsReview.optInt("like_count", -1));
		mReview.setReview_count(jsReview.optInt("review_count", -1));
		mReview.setCreated_date(jsReview.optString("created_date", ""));
		mReview.setRole(jsReview.optString("role", ""));
		mReview.setIs_anonymity(jsReview.optBoolean("is_anonymity", false));
		mReview.setFloor(jsReview.optInt("floor", 0));
		mReview.setUser_level(jsReview.optInt("user_level", 1));
		mReview.setIs_official(jsReview.optBoolean("is_official", false));
		mReview.setIs_original_poster(jsReview.optBoolean("is_original_poster", false));
		
		// has() only checks that the key exists. If subreviews holds something other than an
		// array, getJSONArray throws JSONException out of parse, and any element that is not an
		// object throws from getJSONObject, so one malformed reply aborts the whole review.
		if(jsReview.has("subreviews")){
			JSONArray subreviewsArray = jsReview.getJSONArray("subreviews");
			if(subreviewsArray != null && subreviewsArray.length()>0){
				List<Subreviews> subreviews = new ArrayList<Subreviews>();
				for(int j =0 ; j < subreviewsArray.length(); j++){
					subreviews.add(Subreviews.parse(subreviewsArray.getJSONObject(j)));
				}
				mReview.setSubreviews(subreviews);
			}
		}
		
		// An empty pics array leaves pics null, the same as an absent key; elements keep the JSON
		// order.
		if(jsReview.has("pics")){
			JSONArray picsArray = jsReview.getJSONArray("pics");
			if(picsArray != null && picsArray.length()>0){
				List<Pic> pics = new ArrayList<Pic>();
				for(int j =0 ; j < picsArray.length(); j++){
					pics.add(Pic.parse(picsArray.getJSONObject(j)));
				}
				mReview.setPics(pics);
			}
		}
		if(jsReview.has("likes")){
			JSONArray likesArray = jsReview.getJSONArray("likes");
			if(likesArray != null && likesArray.length()>0){
				List<User> users = new ArrayList<User>();
				for(int j =0 ; j < likesArray.length(); j++){
					// Liking users are read with User.parse, so each element is expected to use
					// the id, name and avatar keys, not the member_id form that parse2 reads.
					users.add(User.parse(likesArray.getJSONObject(j)));
				}
				mReview.setLikes(users);
			}
		}
		return mReview;
	}

	public boolean isIs_anonymity() {
		return is_anonymity;
	}

	public void setIs_anonymity(boolean is_anonymity) {
		this.is_anonymity = is_anonymity;
	}
	
}
