/*
 * Banner ad of the community home page. parse copies the picture URL, the title and url as plain
 * strings.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区首页轮播广告; url holds JSON text ({url, open_mode} or {thread:{id}}).
 */
public class ad implements Serializable {
	private static final long serialVersionUID = 3302415925360437341L;
	private String img_url;
	private String title;
	private String url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static ad parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;
		ad mAd = new ad();
		mAd.setImg_url(jsonObject.optString("img_url", ""));
		mAd.setTitle(jsonObject.optString("title", ""));
		// url is stored as raw text, and the JSON it may hold is not parsed here. Callers must
		// handle the JSONException that parse declares.
		mAd.setUrl(jsonObject.optString("url", ""));
		return mAd;
	}
}
