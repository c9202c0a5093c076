/*
 * Sleep item of a thread, filled from a server JSON object by parse.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Entity for one sleep item of a thread, built from a server JSON object by parse.
 */
public class Sleep implements Serializable {
	private static final long serialVersionUID = 7310572237815404190L;
	private int id;
	private String title;
	private String icon;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public static Sleep parse(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		Sleep mSleep = new Sleep();
		// Keys that are missing give -1 for id and empty text for title and icon, and a null
		// object gives null.
		mSleep.setId(jsonObject.optInt("id", -1));
		mSleep.setTitle(jsonObject.optString("title", ""));
		mSleep.setIcon(jsonObject.optString("icon", ""));
		return mSleep;
	}
}
