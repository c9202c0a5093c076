/*
 * Navigation bar entry of the community home page, read from JSON by parse.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 社区首页导航栏的一项
 */
public class BBSHomeNavigationBar implements Serializable {
	private static final long serialVersionUID = -2203748812317069512L;
	private int id;
	private String title;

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

	public static BBSHomeNavigationBar parse(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		BBSHomeNavigationBar bar = new BBSHomeNavigationBar();
		// A missing id becomes -1 and a missing title becomes empty text. A null object yields
		// null instead of an entry.
		bar.setId(jsonObject.optInt("id", -1));
		bar.setTitle(jsonObject.optString("title", ""));
		return bar;
	}
}
