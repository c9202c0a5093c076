/*
 * Represents one message-list item parsed from JSON: the member, the target member with name and
 * avatar, a number, content and a creation time. parse copies each key with a fallback of -1 for
 * ints and an empty string for text. Two getters transform stored values on read. getTarget_name
 * masks names that DataCheckUtil classifies as phone numbers. getCreated_date turns the stored
 * time into an interval through MyDateUtil, while getCreated_date2 returns the raw string.
 */
package com.garberia.community.message.entity;

import com.garberia.util.data.DataCheckUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.fetalheart.util.data.StringUtill;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: MessageList
 * @Description: 消息列表项
 */
public class MessageList implements Serializable {

	private static final long serialVersionUID = 2977899923215554085L;

	// 此人的id：
	private int member_id;
	// 目标人id：
	private int target_member_id;
	// 目标人盟名：
	private String target_name;
	// 目标人头像
	private String target_avatar;
	// 数量
	private int number;
	// 内容
	private String content;
	// 发送时间
	private String created_date;

	// 通知数
	private int notification_count;
	// 评论数
	private int review_count;
	// 喜欢数
	private int like_count;

	public int getNotification_count() {
		return notification_count;
	}

	public void setNotification_count(int notification_count) {
		this.notification_count = notification_count;
	}

	public int getReview_count() {
		return review_count;
	}

	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public int getTarget_member_id() {
		return target_member_id;
	}

	public void setTarget_member_id(int target_member_id) {
		this.target_member_id = target_member_id;
	}

	/**
	 * Masking happens on each read and the field keeps the unmasked value, so a name passed to
	 * setTarget_name may come back from this getter in a different, masked form.
	 */
	public String getTarget_name() {
		if(DataCheckUtil.isUsernamePhoneNumber(target_name)){
			return StringUtill.getEncryptedPhoneNumber(target_name);
		}else{
			return target_name;
		}
		
	}

	public void setTarget_name(String target_name) {
		this.target_name = target_name;
	}

	public String getTarget_avatar() {
		return target_avatar;
	}

	public void setTarget_avatar(String target_avatar) {
		this.target_avatar = target_avatar;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the interval text from MyDateUtil, not the stored timestamp; a null field maps to an
	 * empty string instead of being passed on.
	 */
	public String getCreated_date() {
		if (created_date != null) {
			return MyDateUtil.getTimeInterval(created_date);
		}
		return "";

	}

	/**
	 * Raw counterpart of getCreated_date, returning the stored string unchanged and possibly null.
	 */
	public String getCreated_date2() {

		return created_date;

	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public MessageList() {
		super();
	}

	/**
	 * @Description: 解析json数据
	 * @param jsonObject
	 * @return MessageList
	 */
	public static MessageList parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		MessageList mMessageList = new MessageList();
		mMessageList.setMember_id(jsonObject.optInt("member_id", -1));
		mMessageList.setTarget_member_id(jsonObject.optInt("target_member_id",
				-1));
		mMessageList.setTarget_name(jsonObject.optString("target_name", ""));
		mMessageList
				.setTarget_avatar(jsonObject.optString("target_avatar", ""));
		// -1 for a missing number keeps absence distinguishable from a real zero.
		mMessageList.setNumber(jsonObject.optInt("number", -1));
		mMessageList.setContent(jsonObject.optString("content", ""));
		// The empty-string fallback is non-null, so getCreated_date still passes it to MyDateUtil
		// rather than returning early.
		mMessageList.setCreated_date(jsonObject.optString("created_date", ""));
		return mMessageList;
	}
}
