/*
 * Carries the data for a forum home view as three lists, set and read only through accessors. Java
 * serialization of it also writes each list and its elements, so those elements must be
 * serializable too; BBSForumInfo is.
 */
package com.garberia.community.entity;

import java.io.Serializable;
import java.util.List;

/**
 *   ads 标题栏
	my_forums 论坛主页数据 标题 
	recommend_forums 论坛主页 推荐论坛数据
 */


public class BBSHomeInfo implements Serializable {
	private static final long serialVersionUID = 1469980773826717159L;
	private List<ad> ads;
	private List<BBSForumInfo> recommend_forums;
	private List<BBSForumInfo> my_forums;

	public List<ad> getAds() {
		return ads;
	}

	public void setAds(List<ad> ads) {
		this.ads = ads;
	}

	public List<BBSForumInfo> getRecommend_forums() {
		return recommend_forums;
	}

	public void setRecommend_forums(List<BBSForumInfo> recommend_forums) {
		this.recommend_forums = recommend_forums;
	}

	public List<BBSForumInfo> getMy_forums() {
		return my_forums;
	}

	public void setMy_forums(List<BBSForumInfo> my_forums) {
		this.my_forums = my_forums;
	}

}
