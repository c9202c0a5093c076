/*
 * Holds one picture's URL, preview, name and pixel size, read from JSON by parse; PicPackage goes
 * the other way but writes only the name into the new object.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Pic implements Serializable{
	private static final long serialVersionUID = 2455249231729463303L;
	private int height;
	private int width;
	private String name;
	private String url;
	private String icon_preview;
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIcon_preview() {
		return icon_preview;
	}
	public void setIcon_preview(String icon_preview) {
		this.icon_preview = icon_preview;
	}
	/**
	 * Null input gives null; missing text keys become empty strings and a missing width or height
	 * becomes 0.
	 */
	public static Pic parse(JSONObject jsonObject){
		Pic pic = null;
		if(jsonObject == null)
			return null;
		pic = new Pic();
		pic.setUrl(jsonObject.optString("url", ""));
		pic.setIcon_preview(jsonObject.optString("icon_preview", ""));
		pic.setName(jsonObject.optString("name", ""));
		pic.setWidth(jsonObject.optInt("width", 0));
		pic.setHeight(jsonObject.optInt("height", 0));
		return pic;
	}
	/**
	 * Returns null for a null picture; if put throws JSONException the trace is printed and the
	 * object is returned without the name key.
	 */
	public static JSONObject PicPackage(Pic mPic){
		JSONObject innerJsonObject = null;
		if(mPic == null)
			return null;
		innerJsonObject = new JSONObject();
		try {
			innerJsonObject.put("name", mPic.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return innerJsonObject;
	}
	@Override
	public String toString() {
		// Only url and icon_preview are printed.
		return "Pic [url=" + url + ", icon_preview=" + icon_preview + "]";
	}
	
}
