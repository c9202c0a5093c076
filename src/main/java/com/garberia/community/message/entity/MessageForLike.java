/*
 * One comment or like aimed at the user, read from a server JSON object by parse. is_thread tells
 * whether it concerns a thread or a review, and both ids are stored either way.
 */
package com.garberia.community.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论/赞我的消息: who acted (member_id, user_name, user_avatar) on my thread (is_thread) or my review.
 */
public class MessageForLike implements Serializable {
	private static final long serialVersionUID = -6084437405523196637L;
	private int member_id;
	private String user_name;
	private String user_avatar;
	private int thread_id;
	/**
	 * Stored whatever is_thread says. It is -1 when the key is absent.
	 */
	private int review_id;
	/**
	 * It is false when absent, so an item with no flag is treated as being about a review.
	 */
	private boolean is_thread;
	private String title;
	private String content;
	private String forum_name;
	private String created_date;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getUser_name() {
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

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getReview_id() {
		return review_id;
	}

	public void setReview_id(int review_id) {
		this.review_id = review_id;
	}

	public boolean isIs_thread() {
		return is_thread;
	}

	public void setIs_thread(boolean is_thread) {
		this.is_thread = is_thread;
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

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	/**
	 * Returns null for null input. Every key is optional: ints default to -1, the flag to false
	 * and texts to empty strings.
	 */
	public static MessageForLike parse(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		MessageForLike mMessageForLike = new MessageForLike();
		mMessageForLike.setMember_id(jsonObject.optInt("member_id", -1));
		mMessageForLike.setUser_name(jsonObject.optString("user_name", ""));
		mMessageForLike.setUser_avatar(jsonObject.optString("user_avatar", ""));
		mMessageForLike.setThread_id(jsonObject.optInt("thread_id", -1));
		mMessageForLike.setReview_id(jsonObject.optInt("review_id", -1));
		// org.json's optBoolean also accepts the string "true" in any case, not only a JSON
		// boolean.
		mMessageForLike.setIs_thread(jsonObject.optBoolean("is_thread", false));
		mMessageForLike.setTitle(jsonObject.optString("title", ""));
		mMessageForLike.setContent(jsonObject.optString("content", ""));
		mMessageForLike.setForum_name(jsonObject.optString("forum_name", ""));
		mMessageForLike.setCreated_date(jsonObject.optString("created_date", ""));
		return mMessageForLike;
	}
}
