/*
 * Holds one audio item received as JSON. The static parse builds an instance from a JSONObject,
 * filling every field and substituting a default for each key that is absent, and callers then
 * read the values through the getters. Being Serializable, an instance can be passed or stored as
 * a whole.
 */
package com.garberia.community.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class MixAudio implements Serializable{
	private static final long serialVersionUID = -5956662132068099411L;
	private int id;
	private int pay_type;
	private int price;
	private String bbt_name;
	private String title;
	private String icon;
	private String icon_preview;
	private String config;
	private boolean is_buy;
	private String preview_audio;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPay_type() {
		return pay_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getBbt_name() {
		return bbt_name;
	}
	public void setBbt_name(String bbt_name) {
		this.bbt_name = bbt_name;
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
	public String getIcon_preview() {
		return icon_preview;
	}
	public void setIcon_preview(String icon_preview) {
		this.icon_preview = icon_preview;
	}
	public String getConfig() {
		return config;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public boolean isIs_buy() {
		return is_buy;
	}
	public void setIs_buy(boolean isBuy) {
		this.is_buy = isBuy;
	}
	public String getPreview_audio() {
		return preview_audio;
	}
	public void setPreview_audio(String preview_audio) {
		this.preview_audio = preview_audio;
	}
	/**
	 * Exposes the serialization constant; it is static and does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Returns null for null input and otherwise a new instance. Numeric keys fall back to -1, text
	 * keys to an empty string and is_buy to false, so {"id":7,"title":"Rain"} yields id 7, title
	 * Rain, pay_type and price -1, is_buy false and empty strings elsewhere.
	 */
	public static MixAudio parse(JSONObject jsonObject){
		MixAudio mixAudio = null;
		if(jsonObject == null)
			return null;
		mixAudio = new MixAudio();
		mixAudio.setId(jsonObject.optInt("id", -1));
		mixAudio.setPay_type(jsonObject.optInt("pay_type", -1));
		mixAudio.setPrice(jsonObject.optInt("price", -1));
		mixAudio.setBbt_name(jsonObject.optString("bbt_name", ""));
		mixAudio.setTitle(jsonObject.optString("title", ""));
		mixAudio.setIcon(jsonObject.optString("icon", ""));
		mixAudio.setIcon_preview(jsonObject.optString("icon_preview", ""));
		mixAudio.setIs_buy(jsonObject.optBoolean("is_buy", false));
		mixAudio.setConfig(jsonObject.optString("config", ""));
		mixAudio.setPreview_audio(jsonObject.optString("preview_audio", ""));
		return mixAudio;
	}
	@Override
	public String toString() {
		// Labels the is_buy field as isBuy in the output.
		return "MixAudio [id=" + id + ", pay_type=" + pay_type + ", price="
				+ price + ", bbt_name=" + bbt_name + ", title=" + title
				+ ", icon=" + icon + ", icon_preview=" + icon_preview
				+ ", config=" + config + ", isBuy=" + is_buy
				+ ", preview_audio=" + preview_audio + "]";
	}
	
}
