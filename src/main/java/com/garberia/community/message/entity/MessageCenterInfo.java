/*
 * Models a message-center summary: three counts plus an optional list of MessageList items, all
 * filled by the static parse from one JSON object. parse reads each count with a fallback of -1.
 * It converts each element of the list array through MessageList.parse, so the item fields follow
 * that method's defaults.
 */
package com.garberia.community.message.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageCenterInfo
 * @Description: 讨论区消息中心
 */
public class MessageCenterInfo implements Serializable {

	private static final long serialVersionUID = 7150957272658501938L;

	// 通知数
	private int notification_count;
	// 评论数
	private int review_count;
	// 喜欢数
	private int like_count;
	// 列表
	private List<MessageList> mList;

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

	/**
	 * Stays null when parse sees no list key or an empty array, so callers must check for null
	 * before iterating.
	 */
	public List<MessageList> getmList() {
		return mList;
	}

	public void setmList(List<MessageList> mList) {
		this.mList = mList;
	}

	public MessageCenterInfo() {
		super();
	}

	/**
	 * @Description: 解析json数据
	 * @param jsonObject
	 * @return MessageCenterInfo
	 * @throws JSONException
	 */
	public static MessageCenterInfo parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		MessageCenterInfo mMessageCenterInfo = new MessageCenterInfo();
		// -1 marks a count absent from the JSON, keeping it apart from a real count of zero.
		mMessageCenterInfo.setNotification_count(jsonObject.optInt(
				"notification_count", -1));
		mMessageCenterInfo.setReview_count(jsonObject
				.optInt("review_count", -1));
		mMessageCenterInfo.setLike_count(jsonObject.optInt("like_count", -1));
		JSONArray listArray;
		if (jsonObject.has("list")) {
			// getJSONArray throws JSONException if list holds a non-array value, and the exception
			// propagates out of parse.
			listArray = jsonObject.getJSONArray("list");
			if (listArray != null) {
				if (listArray.length() > 0) {
					List<MessageList> list = new ArrayList<MessageList>();
					for (int j = 0; j < listArray.length(); j++) {
						// getJSONObject also throws if an element is not an object, so one bad
						// element aborts the whole parse rather than skipping that item.
						list.add(MessageList.parse(listArray.getJSONObject(j)));
					}
					mMessageCenterInfo.setmList(list);
				}
			}
		}
		return mMessageCenterInfo;
	}

}
