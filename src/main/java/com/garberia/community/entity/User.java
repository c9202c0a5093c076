/*
 * Holds a user account's identity, profile and avatar data with a list of authentications. Two
 * static factories read different JSON layouts: parse takes id, name, avatar and avatar_bg plus an
 * optional authentications array, and parse2 takes the member_id form. Neither parser sets
 * password, registration date, nickname, identity, profile or version, so those stay null unless a
 * setter fills them.
 */
package com.garberia.community.entity;

import com.garberia.community.message.entity.Authentications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable
{
	private static final long serialVersionUID=-6821156860644391873L;
	private int userId;// 用户id
	private String userName;// 用户名称
	private String passWord;// 用户密码
	private String registDate;// 注册时间
	private String nickName;// 昵称
	private String userIdentity;// 用户身份
	private String userProfile;// 个人简介
	private String avatar;
	private String avatar_bg;
	/**
	 * Null unless parse meets a non-empty authentications array or the setter is used.
	 */
	private List<Authentications> authentications;
	private String version;
	
	public String getAvatar_bg() {
		return avatar_bg;
	}

	public void setAvatar_bg(String avatar_bg) {
		this.avatar_bg = avatar_bg;
	}
	
	public int getUserId()
	{
		return userId;
	}
	
	public void setUserId(int userId)
	{
		this.userId=userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setUserName(String userName)
	{
		this.userName=userName;
	}
	
	public String getPassWord()
	{
		return passWord;
	}
	
	public void setPassWord(String passWord)
	{
		this.passWord=passWord;
	}
	
	public String getRegistDate()
	{
		return registDate;
	}
	
	public void setRegistDate(String registDate)
	{
		this.registDate=registDate;
	}
	
	public String getNickName()
	{
		return nickName;
	}
	
	public void setNickName(String nickName)
	{
		this.nickName=nickName;
	}
	
	public String getUserIdentity()
	{
		return userIdentity;
	}
	
	public void setUserIdentity(String userIdentity)
	{
		this.userIdentity=userIdentity;
	}
	
	public String getUserProfile()
	{
		return userProfile;
	}
	
	public void setUserProfile(String userProfile)
	{
		this.userProfile=userProfile;
	}
	
	public String getAvatar()
	{
		return avatar;
	}
	
	public void setAvatar(String avatar)
	{
		this.avatar=avatar;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String version)
	{
		this.version=version;
	}
	

	
	@Override
	public String toString()
	{
		return "User [avatar="+avatar+
			", nickName="+nickName+
			", passWord="+passWord+
			", registDate="+registDate+
			", userId="+userId+
			", userIdentity="+userIdentity+
			", userName="+userName+
			", userProfile="+userProfile+
			", version="+version+"]";
	}

	public List<Authentications> getAuthentications() {
		return authentications;
	}

	public void setAuthentications(List<Authentications> authentications) {
		this.authentications = authentications;
	}

	/**
	 * Returns null for null input; a missing id becomes -1 and missing text keys become empty
	 * strings. Review.parse relies on this method for each user in a likes array.
	 */
	public static User parse(JSONObject jsonObject) throws JSONException {
		User user = null;
		if (jsonObject == null)
			return null;
		user = new User();
		// The JSON key here is id, while parse2 reads member_id for the same field, so
		// {"member_id":5} passed through parse gives userId -1.
		user.setUserId(jsonObject.optInt("id", -1));
		user.setUserName(jsonObject.optString("name", ""));
		user.setAvatar(jsonObject.optString("avatar", ""));
		user.setAvatar_bg(jsonObject.optString("avatar_bg", ""));
		// If the key holds a non-array, or an element is not an object, JSONException is thrown
		// out of parse; each element goes to Authentications.parse in array order.
		if (jsonObject.has("authentications")) {
			JSONArray authenticationsArray = jsonObject.getJSONArray("authentications");
			if (authenticationsArray != null && authenticationsArray.length() > 0) {
				List<Authentications> authentications = new ArrayList<Authentications>();
				for (int j = 0; j < authenticationsArray.length(); j++) {
					authentications.add(Authentications.parse(authenticationsArray.getJSONObject(j)));
				}
				user.setAuthentications(authentications);
			}
		}
		return user;
	}
	/**
	 * 按 member_id、user_name、user_avatar 字段解析用户
	 */
	public static User parse2(JSONObject jsonObject) throws JSONException {
		// Unlike parse, avatar_bg and authentications are left unset, so avatar_bg stays null here
		// rather than empty.
		User user = null;
		if (jsonObject == null)
			return null;
		user = new User();
		user.setUserId(jsonObject.optInt("member_id", -1));
		user.setUserName(jsonObject.optString("user_name", ""));
		user.setAvatar(jsonObject.optString("user_avatar", ""));
		return user;
	}
	
	
}
