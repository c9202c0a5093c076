/*
 * Models one forum thread and builds it from a JSON object. parse copies each scalar key with a
 * fallback, then turns the optional pics, audios, mixAudios, sleeps and likes arrays into lists by
 * handing each element to that type's own parse. Two getters transform on read: the user name is
 * masked when it is a phone number, and the creation date is rendered as a time interval. The raw
 * values stay in the fields, which toString prints directly.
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

public class BBSThread implements Serializable {
	private static final long serialVersionUID = -5754648391647311626L;
	/**
	 * “id”:              {integer} 主题 ID
	    “forum_id”:        {integer} 论坛 ID
"recommend_type":  {integer} 论坛推荐类型
"is_extractive":   {boolean} 精华标志
"member_id":       {integer} 用户 ID
"user_name":       {string} 用户名称
"user_avatar":     {string} 用户头像
"user_level":      {integer} 用户等级
"is_official":     {boolean} 是否官方标志
"title":           {string} 主题标题
"content":         {string} 主题内容
"is_like":         {boolean} 点赞标记
"like_count":      {integer} 点赞数
"share_count":     {integer} 分享数
"view_count":      {integer} 查看数
"review_count":    {integer} 评论数
"created_date":    {string} 创建日期时间
    */
	private int id;
	private int forum_id;
	/**
	 * Also read by parse though absent from the key list above; it becomes an empty string when
	 * missing.
	 */
	private String forum_name;
	private int recommend_type;
	private boolean is_extractive;
	private int member_id;
	private String user_name;
	private String user_avatar;
	private int user_level;
	/**
	 * Not in the key list above; parse fills it from the role key.
	 */
	private String role;
	private boolean is_official;
	private String title;
	private String content;
	private boolean is_like;
	private int like_count;
	private int share_count;
	private int view_count;
	private int review_count;
	private String created_date;
	private boolean is_great_master;
	/**
	 * Initialised false; parse overwrites it with the JSON value or false.
	 */
	private boolean is_anonymity=false;
	/**
	 * Each media list stays null when parse finds its key absent or its array empty.
	 */
	private List<Pic> pics;
	private List<Audio> audios;
	private List<MixAudio> mixAudios;
	private List<Sleep> sleeps;
	/**
	 * Unlike the media lists, this is read through getLikes, which never returns null.
	 */
	private List<User> likes;
	
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public List<User> getLikes() {
		// Creates and keeps an empty list on first read, so callers can add to it and later reads
		// see the same list.
		if(likes==null) likes= new ArrayList<User>();
		return likes;
	}
	public void setLikes(List<User> likes) {
		this.likes = likes;
	}
	public List<Audio> getAudios() {
		return audios;
	}
	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}
	public List<MixAudio> getMixAudios() {
		return mixAudios;
	}
	public void setMixAudios(List<MixAudio> mixAudios) {
		this.mixAudios = mixAudios;
	}
	public List<Sleep> getSleeps() {
		return sleeps;
	}
	public void setSleeps(List<Sleep> sleeps) {
		this.sleeps = sleeps;
	}
	public boolean isIs_great_master() {
		return is_great_master;
	}
	public void setIs_great_master(boolean is_great_master) {
		this.is_great_master = is_great_master;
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
	public int getForum_id() {
		return forum_id;
	}
	public void setForum_id(int forum_id) {
		this.forum_id = forum_id;
	}
	public String getForum_name() {
		return forum_name;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}
	public int getRecommend_type() {
		return recommend_type;
	}
	public void setRecommend_type(int recommend_type) {
		this.recommend_type = recommend_type;
	}
	public boolean isIs_extractive() {
		return is_extractive;
	}
	public void setIs_extractive(boolean is_extractive) {
		this.is_extractive = is_extractive;
	}
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getUser_name() {
		// Only phone-number user names go through StringUtill.getEncryptedPhoneNumber; any other
		// value is returned as stored.
		if(DataCheckUtil.isUsernamePhoneNumber(user_name)){
			return StringUtill.getEncryptedPhoneNumber(user_name);
		}
		return user_name;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public int getShare_count() {
		return share_count;
	}
	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}
	public int getView_count() {
		return view_count;
	}
	public void setView_count(int view_count) {
		this.view_count = view_count;
	}
	public int getReview_count() {
		return review_count;
	}
	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}
	public String getCreated_date() {
		// Converts the stored date string on every call. parse stores an empty string when
		// created_date is missing, and that still goes through getTimeInterval, since only null
		// yields the empty result.
		return created_date!=null?MyDateUtil.getTimeInterval(created_date):"";
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public List<Pic> getPics() {
		return pics;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	
	/**
	 * opt lookups never throw, so a JSONException comes from the array reads: a media key that is
	 * present but not an array, an element that is not an object, or the element parsers.
	 */
	public static BBSThread parse(JSONObject jsForumPost) throws JSONException {
		BBSThread mBBSThread;
		if (jsForumPost == null) {
			mBBSThread=null;	
		} else {
			mBBSThread=new BBSThread();
			// Missing numeric keys become -1, so an absent count is distinct from a real 0;
			// missing strings become empty.
			mBBSThread.setId(jsForumPost.optInt("id", -1));
			mBBSThread.setForum_id(jsForumPost.optInt("forum_id", -1));
			mBBSThread.setForum_name(jsForumPost.optString("forum_name", ""));
			mBBSThread.setRecommend_type(jsForumPost.optInt("recommend_type", -1));
			// No default is given, so optBoolean falls back to false like the other flags.
			mBBSThread.setIs_extractive(jsForumPost.optBoolean("is_extractive"));
			mBBSThread.setMember_id(jsForumPost.optInt("member_id", -1));
			mBBSThread.setUser_name(jsForumPost.optString("user_name", ""));
			mBBSThread.setUser_avatar(jsForumPost.optString("user_avatar", ""));
			mBBSThread.setUser_level(jsForumPost.optInt("user_level", -1));
			mBBSThread.setIs_official(jsForumPost.optBoolean("is_official", false));
			mBBSThread.setTitle(jsForumPost.optString("title", ""));
			mBBSThread.setContent(jsForumPost.optString("content", ""));
			mBBSThread.setIs_like(jsForumPost.optBoolean("is_like", false));
			mBBSThread.setLike_count(jsForumPost.optInt("like_count", -1));
			mBBSThread.setShare_count(jsForumPost.optInt("share_count", -1));
			mBBSThread.setView_count(jsForumPost.optInt("view_count", -1));
			mBBSThread.setReview_count(jsForumPost.optInt("review_count", -1));
			mBBSThread.setCreated_date(jsForumPost.optString("created_date", ""));
			mBBSThread.setIs_great_master(jsForumPost.optBoolean("is_great_master", false));
			// A missing role becomes average_user rather than an empty string.
			mBBSThread.setRole(jsForumPost.optString("role", "average_user"));
			mBBSThread.setIs_anonymity(jsForumPost.optBoolean("is_anonymity", false));
			JSONArray listArray;
			// has only tests presence; a key holding JSON null makes getJSONArray throw.
			if(jsForumPost.has("pics")){
				listArray=jsForumPost.getJSONArray("pics");
				if(listArray!=null&&listArray.length()>0){
					// A fresh list per thread; setPics replaces any previous list rather than
					// appending to it.
					List<Pic> pics=new ArrayList<Pic>();
					for(int j=0;j<listArray.length();j++){
						// Elements are parsed in array order, so list positions match the JSON.
						pics.add(Pic.parse(listArray.getJSONObject(j)));
					}
					mBBSThread.setPics(pics);
				}
			}
			if(jsForumPost.has("audios")){
				// listArray is reused for every media array; it only holds the array currently
				// being read.
				listArray=jsForumPost.getJSONArray("audios");
				// An array of length 0 leaves audios null, the same as an absent key.
				if(listArray!=null&&listArray.length()>0){
					List<Audio> audios=new ArrayList<Audio>();
					for(int j=0;j<listArray.length();j++){
						audios.add(Audio.parse(listArray.getJSONObject(j)));
					}
					mBBSThread.setAudios(audios);
				}
			}
			// The key is camel-case mixAudios, unlike the snake_case scalar keys.
			if(jsForumPost.has("mixAudios")){
				listArray=jsForumPost.getJSONArray("mixAudios");
				if(listArray!=null&&listArray.length()>0){
					List<MixAudio> mixAudios=new ArrayList<MixAudio>();
					for(int j=0;j<listArray.length();j++){
						mixAudios.add(MixAudio.parse(listArray.getJSONObject(j)));
					}
					mBBSThread.setMixAudios(mixAudios);
				}
			}
			if(jsForumPost.has("sleeps")){
				listArray=jsForumPost.getJSONArray("sleeps");
				if(listArray!=null&&listArray.length()>0){
					List<Sleep> sleeps=new ArrayList<Sleep>();
					for(int j=0;j<listArray.length();j++){
						sleeps.add(Sleep.parse(listArray.getJSONObject(j)));
					}
					mBBSThread.setSleeps(sleeps);
				}
			}
			if(jsForumPost.has("likes")){
				listArray=jsForumPost.getJSONArray("likes");
				if(listArray!=null&&listArray.length()>0){
					List<User> users=new ArrayList<User>();
					for(int j=0;j<listArray.length();j++){
						// Likers go through User.parse2, not a parse method like the media types.
						users.add(User.parse2(listArray.getJSONObject(j)));
					}
					// Set only for a non-empty array; otherwise the field stays null and getLikes
					// supplies an empty list.
					mBBSThread.setLikes(users);
				}
			}
		}
		// null only when the input was null; otherwise a thread with every scalar field set.
		return mBBSThread;
	}
	@Override
	public String toString() {
		// Prints fields, not getters, so the user name appears unmasked and created_date as the
		// raw string.
		return "BBSThread [role=" + role + ", id=" + id + ", forum_id=" + forum_id + ", forum_name=" + forum_name + ", recommend_type=" + recommend_type
				+ ", is_extractive=" + is_extractive + ", member_id=" + member_id + ", user_name=" + user_name + ", user_avatar=" + user_avatar
				+ ", user_level=" + user_level + ", is_official=" + is_official + ", title=" + title + ", content=" + content + ", is_like=" + is_like
				+ ", like_count=" + like_count + ", share_count=" + share_count + ", view_count=" + view_count + ", review_count=" + review_count
				+ ", created_date=" + created_date + ", is_great_master=" + is_great_master + ", is_anonymity=" + is_anonymity + ", pics=" + pics
				+ ", audios=" + audios + ", mixAudios=" + mixAudios + ", sleeps=" + sleeps + ", likes=" + likes + "]";
	}
	

}
