/*
 * Holds one private-letter record with the member's and target's id, name and avatar, the letter
 * text and its send time. parse fills the two ids, the content and the creation date from JSON,
 * using -1 and empty-string fallbacks. The name and avatar fields keep whatever the setters assign
 * and are null otherwise. toString prints every field in declaration order.
 */
package com.garberia.community.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: PrivateList
 * @Description: 私信列表
 */
public class PrivateList implements Serializable {

	private static final long serialVersionUID = 6480598839713494125L;

	// 此人的id
	private int member_id;
	// 此人的盟名
	private String username;
	// 此人的头像
	private String user_avator;
	// 目标人的id
	private int target_member_id;
	// 目标人的盟名：
	private String target_username;
	// 目标人的头像：
	private String target_user_avator;
	// 信件内容：
	private String content;
	// 发送消息时间：
	private String created_date;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	/**
	 * Returns the stored name as is, with none of the phone-number masking that MessageList
	 * applies to its target name.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_avator() {
		return user_avator;
	}

	public void setUser_avator(String user_avator) {
		this.user_avator = user_avator;
	}

	public int getTarget_member_id() {
		return target_member_id;
	}

	public void setTarget_member_id(int target_member_id) {
		this.target_member_id = target_member_id;
	}

	public String getTarget_username() {
		return target_username;
	}

	public void setTarget_username(String target_username) {
		this.target_username = target_username;
	}

	public String getTarget_user_avator() {
		return target_user_avator;
	}

	public void setTarget_user_avator(String target_user_avator) {
		this.target_user_avator = target_user_avator;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the raw stored time string, with no interval conversion as in MessageList.
	 */
	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public PrivateList() {
	}

	@Override
	public String toString() {
		// String concatenation renders null fields as the text null, so toString does not throw on
		// a partly filled record.
		return "PrivateList [member_id=" + member_id + ", username=" + username
				+ ", user_avator=" + user_avator + ", target_member_id="
				+ target_member_id + ", target_username=" + target_username
				+ ", target_user_avator=" + target_user_avator + ", content="
				+ content + ", created_date=" + created_date + "]";
	}

	/**
	 * @Description: 解析json数据
	 * @param jsonObject
	 * @return PrivateList
	 */
	public static PrivateList parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PrivateList mPrivateList = new PrivateList();
		// -1 stands for an id absent from the JSON.
		mPrivateList.setMember_id(jsonObject.optInt("member_id", -1));
		mPrivateList.setTarget_member_id(jsonObject.optInt("target_member_id",
				-1));
		mPrivateList.setContent(jsonObject.optString("content", ""));
		// A missing created_date becomes an empty string, so after parse this field is null only
		// if the setter later assigns null.
		mPrivateList.setCreated_date(jsonObject.optString("created_date", ""));
		return mPrivateList;

	}
}
