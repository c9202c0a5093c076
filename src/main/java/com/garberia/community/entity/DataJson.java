/*
 * Collects the parameters for one forum web request and emits them as a map via getParam. Every
 * constructor first loads member_id and client_key from shared preferences, then sets the fields
 * its request needs. The set methods fill fields for other requests on the same instance. Optional
 * fields start at sentinels such as -1 or null, and getParam adds one only once it has moved past
 * its sentinel; the booleans and the app, member and key fields always go in.
 */
package com.garberia.community.entity;

import android.content.Context;

import com.garberia.community.web.AppConstant;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;

import java.util.HashMap;

public class DataJson {

	/**
	 * App id and page size come from AppConstant and are the same for every request.
	 */
	private int app_id = AppConstant.APPID;
	private int member_id;
	private String client_key;
	private int page_size = AppConstant.PAGE_SIZE;
	private int page_index;
	/**
	 * -1 marks unset; getParam checks each sentinel with its own comparison, listed there.
	 */
	private int type = -1;
	private int navigation_bar_id = -1;
	private int search_type = -1;
	private int forum_id = -1;
	private String time;
	private boolean is_history = false;
	private int thread_id = -1;
	private boolean is_view_owner = false;
	private boolean is_desc = false;
	private int reviews_id = -1;
	private int target_member_id = -1;
	private int review_id = -1;
	private String content;
	/**
	 * null until setAddReview, the only method that sets pics.
	 */
	private String pics = null;
	/**
	 * Separate from member_id: it goes out under the key memberId, and only when above 0.
	 */
	private int memberId = -1;// 消息
	private int subreview_id = -1;
	private int to_member_id = -1;
	/**
	 * Set only through setManage.
	 */
	private String manage = null;


	public DataJson(Context context) {
		super();
		setMemberIdClientKey(context);
	}

	public DataJson(Context context, int thread_id) {
		super();
		setMemberIdClientKey(context);
		this.thread_id = thread_id;
	}

	public DataJson(Context context, int page_index, int type) {
		super();
		setMemberIdClientKey(context);
		this.page_index = page_index;
		this.type = type;
	}

	public DataJson(Context context, int page_index, int search_type, int forum_id) {
		super();
		setMemberIdClientKey(context);
		this.page_index = page_index;
		this.search_type = search_type;
		this.forum_id = forum_id;
	}

	/**
	 * unused is not stored; it only gives this constructor a signature apart from the search_type
	 * and forum_id one.
	 */
	public DataJson(Context context, int page_index, int navigation_bar_id, String unused) {
		super();
		setMemberIdClientKey(context);
		this.page_index = page_index;
		this.navigation_bar_id = navigation_bar_id;
	}

	/**
	 * Leaves type at -1, so this request sends search_type but no type.
	 */
	public DataJson(Context context, int thread_id, int page_index, boolean is_desc, int reviews_id, int search_type, boolean is_view_owner) {
		super();
		setMemberIdClientKey(context);
		this.thread_id = thread_id;
		this.page_index = page_index;
		this.is_desc = is_desc;
		this.reviews_id = reviews_id;
		this.search_type = search_type;
		this.is_view_owner = is_view_owner;
	}

	public DataJson(Context context, String time) {
		super();
		setMemberIdClientKey(context);
		this.time = time;
	}

	public DataJson(Context context, String time, boolean is_history) {
		super();
		setMemberIdClientKey(context);
		this.time = time;
		this.is_history = is_history;
	}

	public void setDeleteThreadReview(int thread_id, int reviews_id) {
		this.thread_id = thread_id;
		this.reviews_id = reviews_id;
	}

	public void setGoldThreadReview(int thread_id) {
		this.thread_id = thread_id;
	}

	public void setManage(int thread_id, int review_id, String manage) {
		this.thread_id = thread_id;
		this.review_id = review_id;
		this.manage = manage;
	}

	public void setPrivateLetter(int target_member_id, String time, boolean is_history) {
		this.target_member_id = target_member_id;
		this.time = time;
		this.is_history = is_history;
	}

	public void setLikeThreadReview(int thread_id, int review_id) {
		this.thread_id = thread_id;
		this.review_id = review_id;
	}

	/**
	 * Its reviews_id argument is stored in review_id, so it is sent as review_id and only when
	 * above 0.
	 */
	public void setSubReview(int thread_id, int reviews_id, int subreview_id, int search_type, int page_index) {
		this.thread_id = thread_id;
		this.review_id = reviews_id;
		this.subreview_id = subreview_id;

		this.search_type = search_type;
		this.page_index = page_index;
	}

	public void setGetBBSThreadsByMemberID(int page_index, int target_member_id) {
		this.page_index = page_index;
		this.target_member_id = target_member_id;
	}

	public void setShielding(int target_member_id) {
		this.target_member_id = target_member_id;
	}

	public void setAddPrivateLetter(String content, int target_member_id) {
		this.content = content;
		this.target_member_id = target_member_id;
	}

	public void setMessageIgnoreAll(int type) {
		this.type = type;
	}

	public void setAddSubReview(int thread_id, int review_id, int target_member_id, String content) {
		this.thread_id = thread_id;
		this.review_id = review_id;
		this.target_member_id = target_member_id;
		this.content = content;
	}

	public void setBlack(int forum_id, int to_member_id) {
		this.forum_id = forum_id;
		this.to_member_id = to_member_id;
	}

	public void setGetForum(int forum_id) {
		this.forum_id = forum_id;
	}

	public void setAddReview(int thread_id, String content, String pics) {
		this.thread_id = thread_id;
		this.pics = pics;
		this.content = content;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	
	/**
	 * Called first by every constructor; member_id and client_key are fixed from then on, as no
	 * setter changes them.
	 */
	private void setMemberIdClientKey(Context context){
		this.member_id=MySharedPreferencesUtil.getMemberId(context);
		this.client_key=MySharedPreferencesUtil.getCilenKey(context);
	}

	/**
	 * Inclusion rules differ by field. type, search_type, thread_id and reviews_id go in from 0;
	 * page_index, navigation_bar_id, forum_id, review_id, target_member_id and memberId need above
	 * 0; subreview_id and to_member_id go in from 0. For example, new DataJson(ctx, 1, 0) sends
	 * page_index 1 and type 0, while new DataJson(ctx, 0, 2) drops page_index 0 but sends type 2.
	 */
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("app_id", app_id);
		param.put("member_id", member_id);
		// Added even when null, since it has no sentinel check; HashMap accepts null values.
		param.put("client_key", client_key);
		if (page_size > 0) {
			param.put("page_size", page_size);
		}
		if (page_index > 0) {
			param.put("page_index", page_index);
		}
		if (type > -1) {
			param.put("type", type);
		}
		if (navigation_bar_id > 0) {
			param.put("navigation_bar_id", navigation_bar_id);
		}
		if (search_type > -1) {
			param.put("search_type", search_type);
		}
		if (forum_id > 0) {
			param.put("forum_id", forum_id);
		}
		if (time != null) {
			param.put("time", time);
		}
		// Booleans have no unset state and are always sent, false by default.
		param.put("is_history", is_history);
		if (thread_id > -1) {
			param.put("thread_id", thread_id);
		}
		param.put("is_view_owner", is_view_owner);
		param.put("is_desc", is_desc);
		if (reviews_id > -1) {
			param.put("reviews_id", reviews_id);
		}
		if (review_id > 0) {
			param.put("review_id", review_id);
		}
		if (target_member_id > 0) {
			param.put("target_member_id", target_member_id);
		}
		if (content != null) {
			param.put("content", content);
		}
		if (pics != null) {
			param.put("pics", pics);
		}
		if (memberId > 0) {
			param.put("memberId", memberId);
		}
		if (subreview_id >= 0) {
			param.put("subreview_id", subreview_id);
		}
		if (to_member_id >= 0) {
			param.put("to_member_id", to_member_id);
		}
		if (manage != null) {
			param.put("manage", manage);
		}
		return param;
	}

}
