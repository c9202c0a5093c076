// Stand-in for the forum web service (WebService.asmx, the SOAP 1.1 text community.web.HttpPostUtil
// writes, one <dataJson> parameter): home, circles, threads, reviews, likes, admin actions,
// messages and private letters, computed from the Store. Replies are {ret, err_code, msg, data}
// JSON in <MethodResult>; 243 thread deleted, 190 review deleted, 11 no such item, 6 not allowed.
package com.garberia.host;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ForumService {
	private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?(\\w+)", Pattern.DOTALL);
	private static final Comparator<Store.Post> NEWEST = (a, b) -> a.created.equals(b.created) ? b.id - a.id : b.created.compareTo(a.created);
	private final Store store;

	ForumService(Store store) {
		this.store = store;
	}

	String handle(String xml) {
		Matcher m = METHOD.matcher(xml);
		String method = m.find() ? m.group(1) : "Unknown";
		String raw = dataJson(xml);
		System.out.println("[TestServer] WebService " + method + " " + (raw.length() > 300 ? raw.substring(0, 300) + "..." : raw));
		Map<String, Object> reply;
		try {
			synchronized (store) {
				reply = call(method, Json.obj(raw));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// A request whose XML does not parse ends here as an ordinary response carrying err 9.
			// A real ASMX service rejects it with a SOAP fault before any method runs.
			reply = FetalHeartService.err(9, "Bad request: " + e);
		}
		String json = Json.write(reply).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ method + "Response xmlns=\"http://medix.org/\"><" + method + "Result>" + json + "</" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
	}

	/** The text of the request's dataJson element, read as a real ASMX reads it: malformed XML fails the request. */
	private static String dataJson(String xml) {
		try {
			NodeList n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("dataJson");
			return n.getLength() > 0 ? n.item(0).getTextContent() : "";
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed SOAP request", e);
		}
	}

	private static Map<String, Object> ok(Object... kv) {
		return FetalHeartService.ok("", Json.map(kv));
	}

	private static Map<String, Object> err(int code, String msg) {
		return FetalHeartService.err(code, msg);
	}

	// ---- entity shapes ------------------------------------------------------------------------

	private Map<String, Object> forum(Store.Forum f, Store.Member me) {
		return Json.map("id", f.id, "title", f.title, "subtitle", f.subtitle, "is_join", me != null && f.members.contains(me.id),
				"is_recommend", f.recommend, "img_url", f.imgUrl, "head_bg_url", f.headBgUrl, "default_anonymity", f.defaultAnonymity);
	}

	private static List<Object> pics(List<Store.Pic> pics) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Pic p : pics) {
			out.add(Json.map("url", p.url, "icon_preview", p.url, "name", p.name, "width", p.width, "height", p.height));
		}
		return out;
	}

	private int level(int memberId) {
		int n = 0;
		for (Store.Post p : store.posts) {
			n += p.memberId == memberId && !p.deleted ? 1 : 0;
		}
		return 1 + n / 5;
	}

	private boolean official(int memberId) {
		Store.Member m = store.member(memberId);
		return m != null && m.official;
	}

	private Map<String, Object> thread(Store.Post t, Store.Member me) {
		Store.Forum f = store.forum(t.forumId);
		List<Object> likes = new ArrayList<Object>();
		for (int id : t.likes) {
			likes.add(Json.map("member_id", id, "user_name", store.name(id), "user_avatar", store.avatar(id)));
		}
		return Json.map("id", t.id, "forum_id", t.forumId, "forum_name", f == null ? "" : f.title, "recommend_type", t.recommendType,
				"is_extractive", t.extractive, "member_id", t.memberId, "user_name", t.anonymity ? "Anonymous" : store.name(t.memberId),
				"user_avatar", t.anonymity ? "" : store.avatar(t.memberId), "user_level", level(t.memberId), "is_official", official(t.memberId),
				"title", t.title, "content", t.content, "is_like", me != null && t.likes.contains(me.id), "like_count", t.likes.size(),
				"share_count", t.shareCount, "view_count", t.viewCount, "review_count", store.reviews(t.id).size(), "created_date", t.created,
				"is_great_master", false, "role", store.role(f, me), "is_anonymity", t.anonymity, "pics", pics(t.pics),
				"mixAudios", new ArrayList<Object>(), "likes", likes);
	}

	private Map<String, Object> sub(Store.SubReview s, Store.Post t) {
		return Json.map("id", s.id, "member_id", s.memberId, "name", store.name(s.memberId), "target_member_id", s.targetMemberId,
				"target_name", store.name(s.targetMemberId), "content", s.content, "date", s.created, "is_anonymity", false,
				"is_original_poster", t != null && s.memberId == t.memberId, "target_is_anonymity", false,
				"target_is_original_poster", t != null && s.targetMemberId == t.memberId);
	}

	private Map<String, Object> review(Store.Review r, Store.Member me) {
		Store.Post t = store.post(r.threadId);
		int floor = 1;
		for (Store.Review o : store.reviews) {
			floor += o.threadId == r.threadId && o.id < r.id ? 1 : 0;
		}
		List<Object> subs = new ArrayList<Object>();
		for (Store.SubReview s : store.subReviews(r.id)) {
			subs.add(sub(s, t));
		}
		List<Object> likes = new ArrayList<Object>();
		for (int id : r.likes) {
			likes.add(user(id));
		}
		return Json.map("id", r.id, "thread_id", r.threadId, "member_id", r.memberId, "user_name", store.name(r.memberId),
				"user_avatar", store.avatar(r.memberId), "content", r.content, "is_like", me != null && r.likes.contains(me.id),
				"like_count", r.likes.size(), "review_count", subs.size(), "created_date", r.created,
				"role", store.role(t == null ? null : store.forum(t.forumId), store.member(r.memberId)), "is_anonymity", r.anonymity,
				"floor", floor, "user_level", level(r.memberId), "is_official", official(r.memberId),
				"is_original_poster", t != null && r.memberId == t.memberId, "subreviews", subs, "pics", pics(r.pics), "likes", likes);
	}

	private Map<String, Object> user(int id) {
		List<Object> auth = new ArrayList<Object>();
		if (official(id)) {
			auth.add(Json.map("name", "Official"));
		}
		Store.Member m = store.member(id);
		return Json.map("id", id, "name", store.name(id), "avatar", store.avatar(id), "avatar_bg", m == null ? "" : m.avatarBg,
				"authentications", auth);
	}

	private Map<String, Object> threads(List<Store.Post> list, Map<String, Object> dj, Store.Member me, Object... extra) {
		int size = Json.i(dj, "page_size", 15), page = Math.max(1, Json.i(dj, "page_index", 1));
		List<Object> out = new ArrayList<Object>();
		for (Store.Post t : Store.page(list, (page - 1) * size, size)) {
			out.add(thread(t, me));
		}
		Map<String, Object> r = ok(extra);
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) r.get("data");
		data.put("total_number", list.size());
		data.put("threads", out);
		return r;
	}

	private List<Store.Post> live(int forumId) {
		List<Store.Post> out = new ArrayList<Store.Post>();
		for (Store.Post t : store.posts) {
			if (!t.deleted && (forumId <= 0 || t.forumId == forumId)) {
				out.add(t);
			}
		}
		out.sort(NEWEST);
		return out;
	}

	private int hot(Store.Post t) {
		return store.reviews(t.id).size() + t.likes.size();
	}

	// ---- methods ------------------------------------------------------------------------------

	private Map<String, Object> call(String method, Map<String, Object> dj) {
		Store.Member me = store.auth(Json.i(dj, "member_id", -1), Json.s(dj, "client_key", null));
		int threadId = Json.i(dj, "thread_id", -1);
		int reviewId = Json.i(dj, "review_id", Json.i(dj, "reviews_id", -1));
		Store.Forum forum = store.forum(Json.i(dj, "forum_id", -1));
		Store.Post t = store.post(threadId);
		Store.Review r = store.review(reviewId);
		switch (method) {
		case "GetBBSHomeNavigationBar": {
			List<Object> bars = new ArrayList<Object>();
			for (int i = 0; i < store.navBars.length; i++) {
				bars.add(Json.map("id", i + 1, "title", store.navBars[i]));
			}
			return ok("navigation_bar", bars);
		}
		case "GetBBSHomeInfo": {
			List<Object> rec = new ArrayList<Object>(), mine = new ArrayList<Object>();
			for (Store.Forum f : store.forums) {
				if (f.recommend) {
					rec.add(forum(f, me));
				}
				if (me != null && f.members.contains(me.id)) {
					mine.add(forum(f, me));
				}
			}
			return ok("ad", new ArrayList<Object>(store.ads), "recommend_forums", rec, "my_forums", mine);
		}
		case "GetBBSThreadByNavigationBarId": {
			int bar = Json.i(dj, "navigation_bar_id", 1);
			List<Store.Post> list = live(0);
			list.removeIf(p -> bar == 2 ? p.recommendType != 2 && p.recommendType != 3 : bar == 3 && !p.extractive);
			if (bar == 4) {
				list.sort((x, y) -> hot(y) - hot(x));
			}
			return threads(list, dj, me);
		}
		case "GetBBSForums": {
			int size = Json.i(dj, "page_size", 15), page = Math.max(1, Json.i(dj, "page_index", 1));
			List<Object> out = new ArrayList<Object>();
			for (Store.Forum f : Store.page(store.forums, (page - 1) * size, size)) {
				out.add(forum(f, me));
			}
			return ok("total_number", store.forums.size(), "forums", out);
		}
		case "GetBBSForumInfoById":
			return forum == null ? err(11, "No such circle") : FetalHeartService.ok("", forum(forum, me));
		case "GetBBSThreadsByForumId": {
			if (forum == null) {
				return err(11, "No such circle");
			}
			int type = Json.i(dj, "search_type", 0);
			List<Store.Post> list = live(forum.id), stick = new ArrayList<Store.Post>();
			for (Store.Post p : list) {
				if (p.top) {
					stick.add(p);
				}
			}
			if (type == 2) {
				list.removeIf(p -> !p.extractive);
			} else if (type == 3) {
				list.sort((x, y) -> hot(y) - hot(x));
			} else {
				list.removeAll(stick);
			}
			List<Object> sticks = new ArrayList<Object>();
			for (Store.Post p : stick) {
				sticks.add(thread(p, me));
			}
			return threads(list, dj, me, "role", store.role(forum, me), "stick", sticks);
		}
		case "GetBBSThreadsByMemberID": {
			int target = Json.i(dj, "target_member_id", Json.i(dj, "memberId", me == null ? -1 : me.id));
			List<Store.Post> list = live(0);
			list.removeIf(p -> p.memberId != target || p.anonymity);
			return threads(list, dj, me);
		}
		case "GetMemberInfoByMemberId": {
			int id = Json.i(dj, "memberId", Json.i(dj, "target_member_id", -1));
			return store.member(id) == null ? err(30, "No such member") : FetalHeartService.ok("", user(id));
		}
		case "IsNewMessage": {
			boolean news = false;
			for (Store.Message m : store.messages) {
				news |= me != null && m.to == me.id && !m.read;
			}
			for (Store.Letter l : store.letters) {
				news |= me != null && l.to == me.id && !l.read;
			}
			return ok("is_news", news);
		}
		case "GetBBSThreadForShare":
			if (t == null || t.deleted) {
				return err(243, "The thread was deleted");
			}
			t.shareCount++;
			return ok("url", store.base + "/share/" + t.id + ".html");
		case "GetThreadInfoById":
			if (t == null || t.deleted) {
				return err(243, "The thread was deleted");
			}
			t.viewCount++;
			return FetalHeartService.ok("", thread(t, me));
		case "GetBBSReviewsByThreadId": {
			if (t == null || t.deleted) {
				return err(243, "The thread was deleted");
			}
			boolean desc = Json.b(dj, "is_desc", false);
			int cursor = Json.i(dj, "reviews_id", 0), size = Json.i(dj, "page_size", 15);
			List<Store.Review> list = store.reviews(t.id);
			if (Json.b(dj, "is_view_owner", false)) {
				list.removeIf(x -> x.memberId != t.memberId);
			}
			int total = list.size();
			if (desc) {
				java.util.Collections.reverse(list);
			}
			if (cursor > 0) {
				list.removeIf(x -> desc ? x.id >= cursor : x.id <= cursor);
				list = Store.page(list, 0, size);
			} else {
				list = Store.page(list, (Math.max(1, Json.i(dj, "page_index", 1)) - 1) * size, size);
			}
			List<Object> out = new ArrayList<Object>();
			for (Store.Review x : list) {
				out.add(review(x, me));
			}
			return ok("total_number", total, "reviews", out);
		}
		case "GetThreadReviewInfoById":
			if (t == null || t.deleted) {
				return err(243, "The thread was deleted");
			}
			return r == null || r.deleted ? err(190, "The review was deleted") : FetalHeartService.ok("", review(r, me));
		case "GetBBSSubReviewsByReviewId": {
			if (r == null || r.deleted) {
				return err(190, "The review was deleted");
			}
			int cursor = Json.i(dj, "subreview_id", 0);
			List<Store.SubReview> list = store.subReviews(r.id);
			int total = list.size();
			list.removeIf(s -> s.id <= cursor);
			List<Object> out = new ArrayList<Object>();
			for (Store.SubReview s : Store.page(list, 0, Json.i(dj, "page_size", 15))) {
				out.add(sub(s, store.post(r.threadId)));
			}
			return ok("total_number", total, "subreviews", out);
		}
		case "GetBBSNotification":
		case "GetMessageForReview":
		case "GetMessageForLike":
			if (me == null) {
				return ok("list", new ArrayList<Object>());
			}
			return messages(me, method.equals("GetBBSNotification") ? Store.Message.NOTIF : method.equals("GetMessageForReview") ? Store.Message.REVIEW : Store.Message.LIKE);
		case "GetMessageCenterInfo":
			return me == null ? ok("list", new ArrayList<Object>()) : center(me, dj);
		default:
			break;
		}
		if (me == null) {
			return err(6, "Please log in first");
		}
		switch (method) {
		case "AddMyForum":
		case "DeleteMyForum":
			if (forum == null) {
				return err(11, "No such circle");
			}
			if (method.equals("AddMyForum")) {
				forum.members.add(me.id);
			} else {
				forum.members.remove(me.id);
			}
			return ok();
		case "TaskLikeThread":
		case "TaskReviewThread":
			return ok();
		case "GetPrivateLetter":
			return letters(me, dj);
		case "AddPrivateLetter": {
			Store.Member to = store.member(Json.i(dj, "target_member_id", -1));
			if (to == null) {
				return err(30, "No such member");
			}
			if (to.shielded.contains(me.id)) {
				return err(6, "This member does not accept your letters");
			}
			String c = Json.s(dj, "content", "");
			if (c.trim().isEmpty()) {
				return err(66, "The letter is empty");
			}
			return ok("id", store.addLetter(me.id, to.id, c).id);
		}
		case "ShieldingPrivateLetter":
			me.shielded.add(Json.i(dj, "target_member_id", -1));
			return ok();
		case "SetBBSForumBlackName":
			if (forum == null || !forum.admins.contains(me.id)) {
				return forum == null ? err(11, "No such circle") : err(6, "Only the circle's admin can do this");
			}
			forum.black.add(Json.i(dj, "to_member_id", -1));
			return ok();
		case "MessageIgnoreAll": {
			int type = Json.i(dj, "type", 0);
			for (Store.Message m : store.messages) {
				if (m.to == me.id && (type <= 0 || m.kind == type - 1)) {
					m.read = true;
				}
			}
			return ok();
		}
		default:
			break;
		}
		// Everything below acts on a thread.
		if (t == null || t.deleted) {
			return err(243, "The thread was deleted");
		}
		Store.Forum tf = store.forum(t.forumId);
		boolean admin = tf != null && tf.admins.contains(me.id);
		switch (method) {
		case "AddReview": {
			if (tf != null && tf.black.contains(me.id)) {
				return err(6, "You are blocked in this circle");
			}
			String pic = Json.s(dj, "pics", "");
			return ok("id", store.addReview(t.id, me.id, Json.s(dj, "content", ""), pic).id);
		}
		case "AddLikeThread":
			if (t.likes.add(me.id)) {
				store.message(t.memberId, Store.Message.LIKE, me.id, t, 0, true, t.title, "");
			}
			return ok();
		case "DeleteLikeThread":
			t.likes.remove(me.id);
			return ok();
		case "DeleteThread":
			if (t.memberId != me.id && !admin) {
				return err(6, "Only the author can delete this thread");
			}
			t.deleted = true;
			return ok();
		case "BBSReport":
			store.reports.add(me.id + " " + t.id + " " + Math.max(0, reviewId));
			return ok();
		case "BBSAdminManageForThread":
			return manage(t, r, me, admin, Json.s(dj, "manage", ""));
		default:
			break;
		}
		// Everything below acts on a review.
		if (r == null || r.deleted) {
			return err(190, "The review was deleted");
		}
		switch (method) {
		case "AddSubReview": {
			if (tf != null && tf.black.contains(me.id)) {
				return err(6, "You are blocked in this circle");
			}
			return ok("id", store.addSubReview(r.id, me.id, Json.i(dj, "target_member_id", r.memberId), Json.s(dj, "content", "")).id);
		}
		case "AddLikeThreadReview":
			if (r.likes.add(me.id)) {
				store.message(r.memberId, Store.Message.LIKE, me.id, t, r.id, false, r.content, "");
			}
			return ok();
		case "DeleteLikeThreadReview":
			r.likes.remove(me.id);
			return ok();
		case "DeleteThreadReview":
			if (r.memberId != me.id && t.memberId != me.id && !admin) {
				return err(6, "Only the author can delete this review");
			}
			r.deleted = true;
			return ok();
		default:
			return err(10008, "Unknown method " + method);
		}
	}

	private Map<String, Object> manage(Store.Post t, Store.Review r, Store.Member me, boolean admin, String manage) {
		if (!admin) {
			return err(6, "Only the circle's admin can do this");
		}
		switch (manage) {
		case "D":
			t.deleted = true;
			break;
		case "DeleteReview":
			if (r == null || r.deleted) {
				return err(190, "The review was deleted");
			}
			r.deleted = true;
			break;
		case "J":
			t.extractive = !t.extractive;
			if (t.extractive) {
				store.message(t.memberId, Store.Message.NOTIF, me.id, t, 0, true, t.title, "Your thread \"" + t.title + "\" was marked as essence").type = 1;
			}
			break;
		case "Z":
			t.top = !t.top;
			if (t.top) {
				store.message(t.memberId, Store.Message.NOTIF, me.id, t, 0, true, t.title, "Your thread \"" + t.title + "\" was put on top").type = 2;
			}
			break;
		case "T":
			t.recommendType = 2;
			store.message(t.memberId, Store.Message.NOTIF, me.id, t, 0, true, t.title, "Your thread \"" + t.title + "\" was recommended").type = 3;
			break;
		case "M":
			t.recommendType = 0;
			break;
		default:
			return err(10008, "Unknown action " + manage);
		}
		return ok();
	}

	private Map<String, Object> messages(Store.Member me, int kind) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Message m : store.messages(me.id, kind)) {
			m.read = true;
			if (kind == Store.Message.NOTIF) {
				out.add(Json.map("thread_id", m.threadId, "type", m.type, "content", m.content, "created_date", m.created));
			} else {
				out.add(Json.map("member_id", m.actor, "user_name", store.name(m.actor), "user_avatar", store.avatar(m.actor), "thread_id", m.threadId,
						"review_id", m.reviewId, "is_thread", m.isThread, "title", m.title, "content", m.content, "forum_name", m.forumName,
						"created_date", m.created));
			}
		}
		return ok("list", out);
	}

	private Map<String, Object> center(Store.Member me, Map<String, Object> dj) {
		int[] unread = new int[3];
		for (Store.Message m : store.messages) {
			if (m.to == me.id && !m.read) {
				unread[m.kind]++;
			}
		}
		// One row per conversation, from its last letter.
		Map<Integer, Store.Letter> last = new LinkedHashMap<Integer, Store.Letter>();
		Map<Integer, Integer> count = new LinkedHashMap<Integer, Integer>();
		for (Store.Letter l : store.letters) {
			if (l.from == me.id || l.to == me.id) {
				int other = l.from == me.id ? l.to : l.from;
				last.remove(other);
				last.put(other, l);
				count.put(other, (count.containsKey(other) ? count.get(other) : 0) + (l.to == me.id && !l.read ? 1 : 0));
			}
		}
		List<Integer> others = new ArrayList<Integer>(last.keySet());
		java.util.Collections.reverse(others);
		String time = Json.s(dj, "time", "");
		boolean history = Json.b(dj, "is_history", false) && !time.isEmpty();
		List<Object> rows = new ArrayList<Object>();
		for (int o : others) {
			Store.Letter l = last.get(o);
			if ((!history || l.created.compareTo(time) < 0) && rows.size() < Json.i(dj, "page_size", 15)) {
				rows.add(Json.map("member_id", me.id, "target_member_id", o, "target_name", store.name(o), "target_avatar", store.avatar(o),
						"number", count.get(o), "content", l.content, "created_date", l.created));
			}
		}
		return ok("notification_count", unread[0], "review_count", unread[1], "like_count", unread[2], "list", rows);
	}

	private Map<String, Object> letters(Store.Member me, Map<String, Object> dj) {
		int other = Json.i(dj, "target_member_id", -1);
		String time = Json.s(dj, "time", "");
		boolean history = Json.b(dj, "is_history", false) && !time.isEmpty();
		List<Object> out = new ArrayList<Object>();
		for (int i = store.letters.size() - 1; i >= 0 && out.size() < Json.i(dj, "page_size", 15); i--) {
			Store.Letter l = store.letters.get(i);
			if ((l.from == me.id && l.to == other || l.from == other && l.to == me.id) && (!history || l.created.compareTo(time) < 0)) {
				out.add(Json.map("member_id", l.from, "target_member_id", l.to, "content", l.content, "created_date", l.created));
			}
		}
		for (Store.Letter l : store.letters) {
			if (l.from == other && l.to == me.id) {
				l.read = true;
			}
		}
		return ok("list", out);
	}
}
