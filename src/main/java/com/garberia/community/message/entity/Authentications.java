/*
 * Holds one descriptive name read from a JSON object; parse builds an instance from it, or returns
 * null when given a null object.
 */
package com.garberia.community.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: Authentications
 */
public class Authentications implements Serializable {

	private static final long serialVersionUID = -7126160519216315728L;
	// 描述
	private String name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Authentications() {
	}
	
	public static Authentications parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Authentications mAuthentications = new Authentications();
		// A missing name key yields an empty string rather than null.
		mAuthentications.setName(jsonObject.optString("name", ""));
		return mAuthentications;
	}
	
	
}
