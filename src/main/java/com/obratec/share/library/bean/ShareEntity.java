package com.obratec.share.library.bean;

import java.io.Serializable;

/**
 * What is shared: a title, a text, a link and the icon shown with it.
 */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;
	/**
	 * 0 when never set.
	 */
	private int drawableId;

	public ShareEntity(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
