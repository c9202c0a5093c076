/*
 * System notice about a thread, read from a server JSON object by parse.
 */
package com.garberia.community.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 系统通知: type 1 essence, 2 top, 3 recommended.
 */
public class BBSNotification implements Serializable {
	private static final long serialVersionUID = 5527301947315180524L;
	private int thread_id;
	/**
	 * Holds the code from the server unchecked. It is -1 when the key is missing, which matches
	 * none of the documented kinds.
	 */
	private int type;
	private String content;
	private String created_date;

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public static BBSNotification parse(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		BBSNotification mBBSNotification = new BBSNotification();
		// A missing thread_id becomes -1 and missing text becomes empty. A null object returns
		// null without creating a notice.
		mBBSNotification.setThread_id(jsonObject.optInt("thread_id", -1));
		mBBSNotification.setType(jsonObject.optInt("type", -1));
		mBBSNotification.setContent(jsonObject.optString("content", ""));
		mBBSNotification.setCreated_date(jsonObject.optString("created_date", ""));
		return mBBSNotification;
	}
}
