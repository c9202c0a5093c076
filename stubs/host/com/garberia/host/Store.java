// Part of the stand-in for the app's two web services (see TestServer): the one in-memory store
// both endpoints share: members and client keys, families, synced records, photos, SMS codes,
// forums, threads, reviews, likes, letters and the messages the forum actions cause. It is
// seeded on start with a few members, forums, threads and banners; every reply is computed
// from it.
package com.garberia.host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
	public static class Member {
		public int id;
		public String phone, email, password, clientKey, avatarBg = "";
		public boolean official;
		/** Members whose letters this member blocks. */
		public final Set<Integer> shielded = new LinkedHashSet<Integer>();
	}

	public static class Forum {
		public int id;
		public String title, subtitle, imgUrl, headBgUrl;
		public boolean recommend, defaultAnonymity;
		public final Set<Integer> members = new LinkedHashSet<Integer>();
		public final Set<Integer> admins = new LinkedHashSet<Integer>();
		public final Set<Integer> black = new LinkedHashSet<Integer>();
	}

	public static class Pic {
		public String name, url;
		public int width, height;
	}

	/** A forum thread (named Post to keep clear of java.lang.Thread). */
	public static class Post {
		public int id, forumId, memberId, recommendType, shareCount, viewCount;
		public String title, content, created;
		public boolean extractive, top, deleted, anonymity;
		public final List<Pic> pics = new ArrayList<Pic>();
		public final Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	public static class Review {
		public int id, threadId, memberId;
		public String content, created;
		public boolean deleted, anonymity;
		public final List<Pic> pics = new ArrayList<Pic>();
		public final Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	public static class SubReview {
		public int id, threadId, reviewId, memberId, targetMemberId;
		public String content, created;
		public boolean deleted;
	}

	public static class Letter {
		public int id, from, to;
		public String content, created;
		public boolean read;
	}

	/** A message for member `to`: kind NOTIF (type 1 essence, 2 top, 3 recommended), REVIEW or LIKE. */
	public static class Message {
		public static final int NOTIF = 0, REVIEW = 1, LIKE = 2;
		public int id, to, kind, type, actor, threadId, reviewId;
		public boolean isThread, read;
		public String title = "", content = "", forumName = "", created;
	}

	public static final String[] TABLES = { "body", "bp", "temp", "fetal_heart", "fetal_heart_detail" };
	// Row keys per table, ":d" double, ":i" int, else string; is_deleted is added as a boolean.
	static final Map<String, String[]> FIELDS = new HashMap<String, String[]>();
	static {
		FIELDS.put("body", "body_id weight:d record_date created_date updated_date".split(" "));
		FIELDS.put("bp", "bp_id sbp:i dbp:i record_date created_date updated_date".split(" "));
		FIELDS.put("temp", "temp_id temp:d record_date created_date updated_date".split(" "));
		FIELDS.put("fetal_heart", "fetal_heart_id hr:i remark audio_url record_date end_date created_date updated_date".split(" "));
		FIELDS.put("fetal_heart_detail", "fetal_heart_id detail_id hr:i record_date created_date updated_date".split(" "));
	}

	final String base;
	private int nextId = 100;
	private final Random random = new Random();
	public final List<Member> members = new ArrayList<Member>();
	public final List<Map<String, Object>> families = new ArrayList<Map<String, Object>>();
	/** memberId -> table -> record id -> row (with "_stamp"). */
	private final Map<Integer, Map<String, Map<String, Map<String, Object>>>> records = new HashMap<Integer, Map<String, Map<String, Map<String, Object>>>>();
	public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<String> mails = new ArrayList<String>();
	/** TXService method -> the reply sent once in its place (a broken one, say). */
	public final Map<String, Map<String, Object>> replies = new ConcurrentHashMap<String, Map<String, Object>>();
	public final List<Forum> forums = new ArrayList<Forum>();
	public final List<Post> posts = new ArrayList<Post>();
	public final List<Review> reviews = new ArrayList<Review>();
	public final List<SubReview> subReviews = new ArrayList<SubReview>();
	public final List<Letter> letters = new ArrayList<Letter>();
	public final List<Message> messages = new ArrayList<Message>();
	/** "member thread review" per report. */
	public final List<String> reports = new ArrayList<String>();
	/** Banners: img_url, title, url (a string holding JSON). */
	public final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	/** Navigation bar tabs: 1 latest, 2 recommended, 3 essence, 4 hot. */
	public final String[] navBars = { "Latest", "Recommended", "Essence", "Hot" };
	private long lastStamp, lastSecond;

	Store(String base) {
		this.base = base;
		seed();
	}

	// ---- time -----------------------------------------------------------------------------

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A letter's date: one second past the previous one, so paging letters by date never ties. */
	synchronized String uniqueNow() {
		long s = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
		lastSecond = s;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s * 1000));
	}

	private static String ago(int minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** The sync clock: strictly increasing, sortable as text; the client gets it as timestamp. */
	synchronized String stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastStamp));
	}

	synchronized int newId() {
		return nextId++;
	}

	// ---- members, codes, families -----------------------------------------------------------

	/** The SMS code last "sent" to this phone, or null. For tests only. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized String sendSms(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("[TestServer] SMS code " + code + " sent to " + phone);
		return code;
	}

	synchronized boolean checkSms(String phone, Object code) {
		String c = smsCodes.get(phone);
		return c != null && code != null && c.equals(code.toString().trim().replaceAll("\\.0$", ""));
	}

	/** A member found by phone or e-mail, or null. */
	public synchronized Member member(String login) {
		for (Member m : members) {
			if (login != null && (login.equals(m.phone) || login.equalsIgnoreCase(m.email == null ? "" : m.email))) {
				return m;
			}
		}
		return null;
	}

	public synchronized Member member(int id) {
		for (Member m : members) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/** The member whose id and client key match, or null. */
	synchronized Member auth(int id, String key) {
		Member m = member(id);
		return m != null && key != null && key.equals(m.clientKey) ? m : null;
	}

	/** Adds a member (login is an e-mail if it holds '@', else a phone). */
	public synchronized Member addMember(String login, String password) {
		Member m = new Member();
		m.id = newId();
		if (login.contains("@")) {
			m.email = login;
		} else {
			m.phone = login;
		}
		m.password = password;
		m.clientKey = Long.toHexString(random.nextLong() | 1L << 60);
		members.add(m);
		return m;
	}

	/** Adds a member with one family (name, due date yyyy-MM-dd), as after registering and add mode. */
	public synchronized Member addMember(String login, String password, String name, String dueDate) {
		Member m = addMember(login, password);
		Map<String, Object> f = family(m.id, true);
		f.put("name", name);
		f.put("due_date", dueDate);
		return m;
	}

	/** The member's first family; created (with a new id) when asked to and missing. */
	public synchronized Map<String, Object> family(int memberId, boolean create) {
		for (Map<String, Object> f : families) {
			if (Json.i(f, "member_id", -1) == memberId) {
				return f;
			}
		}
		if (!create) {
			return null;
		}
		Map<String, Object> f = Json.map("id", newId(), "member_id", memberId, "name", "", "avatar", "", "due_date", "",
				"birthday", "", "height", 0, "gender", 0, "weight", 0, "waistline", 0, "hipline", 0, "phone", "");
		families.add(f);
		return f;
	}

	/** The name a member shows in the forum. */
	synchronized String name(int memberId) {
		Map<String, Object> f = family(memberId, false);
		String n = f == null ? "" : Json.s(f, "name", "");
		if (n.isEmpty()) {
			Member m = member(memberId);
			String l = m == null ? "?" : m.phone != null ? m.phone : m.email;
			n = "Mum " + (l.length() > 4 ? l.substring(l.length() - 4) : l);
		}
		return n;
	}

	synchronized String avatar(int memberId) {
		Map<String, Object> f = family(memberId, false);
		return f == null ? "" : Json.s(f, "avatar", "");
	}

	// ---- synced records ---------------------------------------------------------------------

	private Map<String, Map<String, Object>> table(int memberId, String table) {
		Map<String, Map<String, Map<String, Object>>> t = records.get(memberId);
		if (t == null) {
			t = new HashMap<String, Map<String, Map<String, Object>>>();
			records.put(memberId, t);
		}
		Map<String, Map<String, Object>> r = t.get(table);
		if (r == null) {
			r = new LinkedHashMap<String, Map<String, Object>>();
			t.put(table, r);
		}
		return r;
	}

	private static String key(String table, Map<String, Object> row) {
		String id = Json.s(row, FIELDS.get(table)[0], "");
		return table.equals("fetal_heart_detail") ? id + "#" + Json.s(row, "detail_id", "") : id;
	}

	/** The row in the shape the app reads: every key present, numbers typed, no nulls. */
	static Map<String, Object> clean(String table, Map<String, Object> row) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String f : FIELDS.get(table)) {
			if (f.endsWith(":d")) {
				out.put(f.substring(0, f.length() - 2), Json.d(row, f.substring(0, f.length() - 2), 0));
			} else if (f.endsWith(":i")) {
				out.put(f.substring(0, f.length() - 2), (int) Math.round(Json.d(row, f.substring(0, f.length() - 2), 0)));
			} else {
				out.put(f, Json.s(row, f, ""));
			}
		}
		out.put("is_deleted", Json.b(row, "is_deleted", false));
		return out;
	}

	/** Stores or changes a row on the server side (as another device would); returns the stored row. */
	public synchronized Map<String, Object> putRecord(int memberId, String table, Map<String, Object> row) {
		Map<String, Object> r = clean(table, row);
		if (Json.s(r, "updated_date", "").isEmpty()) {
			r.put("updated_date", now());
		}
		r.put("_stamp", stamp());
		table(memberId, table).put(key(table, r), r);
		return r;
	}

	/** Marks a row deleted on the server side. */
	public synchronized void deleteRecord(int memberId, String table, String id) {
		for (Map<String, Object> r : table(memberId, table).values()) {
			if (id.equals(r.get(FIELDS.get(table)[0]))) {
				r.put("is_deleted", true);
				r.put("updated_date", now());
				r.put("_stamp", stamp());
			}
		}
	}

	/** Copies of the member's rows in a table, deleted ones included. */
	public synchronized List<Map<String, Object>> records(int memberId, String table) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(memberId, table).values()) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(r);
			c.remove("_stamp");
			out.add(c);
		}
		return out;
	}

	/** Stores the client's rows, answers with the rows changed since its timestamp. */
	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> sync(int memberId, Map<String, Object> data) {
		String since = Json.s(data, "timestamp", "0");
		Set<String> touched = new HashSet<String>();
		for (String table : TABLES) {
			Object rows = data.get(table);
			if (!(rows instanceof List)) {
				continue;
			}
			Map<String, Map<String, Object>> t = table(memberId, table);
			for (Object o : (List<Object>) rows) {
				Map<String, Object> r = clean(table, (Map<String, Object>) o);
				String k = key(table, r);
				Map<String, Object> old = t.get(k);
				// A deletion stays deleted.
				if (old != null && Json.b(old, "is_deleted", false) && !Json.b(r, "is_deleted", false)) {
					continue;
				}
				r.put("_stamp", stamp());
				t.put(k, r);
				touched.add(table + "/" + k);
			}
		}
		Map<String, Object> out = Json.map("timestamp", stamp());
		for (String table : TABLES) {
			if (table.equals("fetal_heart_detail")) {
				continue;
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Map<String, Object>> e : table(memberId, table).entrySet()) {
				if (Json.s(e.getValue(), "_stamp", "").compareTo(since) > 0 && !touched.contains(table + "/" + e.getKey())) {
					list.add(clean(table, e.getValue()));
				}
			}
			out.put(table, list);
		}
		return out;
	}

	synchronized List<Object> details(int memberId, String heartId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : table(memberId, "fetal_heart_detail").values()) {
			if (heartId.equals(r.get("fetal_heart_id"))) {
				out.add(clean("fetal_heart_detail", r));
			}
		}
		return out;
	}

	// ---- photos -------------------------------------------------------------------------------

	synchronized Pic addPhoto(byte[] bytes) {
		boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		Pic p = new Pic();
		p.name = "p" + newId() + (png ? ".png" : ".jpg");
		p.url = base + "/photos/" + p.name;
		photos.put(p.name, bytes);
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
			if (img != null) {
				p.width = img.getWidth();
				p.height = img.getHeight();
			}
		} catch (Throwable e) {
			// size unknown
		}
		pics.put(p.name, p);
		return p;
	}

	private final Map<String, Pic> pics = new HashMap<String, Pic>();

	/** The picture behind an uploaded name (or a url). */
	synchronized Pic pic(String nameOrUrl) {
		String n = nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
		Pic p = pics.get(n);
		if (p == null) {
			p = new Pic();
			p.name = n;
			p.url = nameOrUrl.startsWith("http") ? nameOrUrl : base + "/photos/" + n;
		}
		return p;
	}

	// ---- forum ------------------------------------------------------------------------------

	public synchronized Forum forum(int id) {
		for (Forum f : forums) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	public synchronized Post post(int id) {
		for (Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	public synchronized Review review(int id) {
		for (Review r : reviews) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** The member's role in a forum: admin, black, average_user, or tourists when not logged in. */
	synchronized String role(Forum f, Member me) {
		if (me == null || f == null) {
			return me == null ? "tourists" : "average_user";
		}
		return f.admins.contains(me.id) ? "admin" : f.black.contains(me.id) ? "black" : "average_user";
	}

	public synchronized Post addPost(int forumId, int memberId, String title, String content) {
		Post p = new Post();
		p.id = newId();
		p.forumId = forumId;
		p.memberId = memberId;
		p.title = title;
		p.content = content;
		p.created = now();
		posts.add(p);
		return p;
	}

	/** Adds a review; its thread's author gets a comment message. */
	public synchronized Review addReview(int threadId, int memberId, String content, String pic) {
		Review r = new Review();
		r.id = newId();
		r.threadId = threadId;
		r.memberId = memberId;
		r.content = content;
		r.created = now();
		if (pic != null && !pic.isEmpty()) {
			r.pics.add(pic(pic));
		}
		reviews.add(r);
		Post p = post(threadId);
		if (p != null) {
			message(p.memberId, Message.REVIEW, memberId, p, r.id, true, p.title, content);
		}
		return r;
	}

	public synchronized SubReview addSubReview(int reviewId, int memberId, int targetMemberId, String content) {
		Review r = review(reviewId);
		SubReview s = new SubReview();
		s.id = newId();
		s.reviewId = reviewId;
		s.threadId = r.threadId;
		s.memberId = memberId;
		s.targetMemberId = targetMemberId > 0 ? targetMemberId : r.memberId;
		s.content = content;
		s.created = now();
		subReviews.add(s);
		Post p = post(r.threadId);
		message(r.memberId, Message.REVIEW, memberId, p, r.id, false, r.content, content);
		if (s.targetMemberId != r.memberId) {
			message(s.targetMemberId, Message.REVIEW, memberId, p, r.id, false, r.content, content);
		}
		return s;
	}

	public synchronized Letter addLetter(int from, int to, String content) {
		Letter l = new Letter();
		l.id = newId();
		l.from = from;
		l.to = to;
		l.content = content;
		l.created = uniqueNow();
		letters.add(l);
		return l;
	}

	/** Records a message for `to` unless the actor is `to` (nobody is told of their own actions). */
	synchronized Message message(int to, int kind, int actor, Post p, int reviewId, boolean isThread, String title, String content) {
		if (to == actor && kind != Message.NOTIF) {
			return null;
		}
		Message m = new Message();
		m.id = newId();
		m.to = to;
		m.kind = kind;
		m.actor = actor;
		if (p != null) {
			m.threadId = p.id;
			Forum f = forum(p.forumId);
			m.forumName = f == null ? "" : f.title;
		}
		m.reviewId = reviewId;
		m.isThread = isThread;
		m.title = title == null ? "" : title;
		m.content = content == null ? "" : content;
		m.created = now();
		messages.add(m);
		return m;
	}

	/** The messages of one kind for a member, newest first. */
	public synchronized List<Message> messages(int memberId, int kind) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.to == memberId && m.kind == kind) {
				out.add(0, m);
			}
		}
		return out;
	}

	public synchronized List<Review> reviews(int threadId) {
		List<Review> out = new ArrayList<Review>();
		for (Review r : reviews) {
			if (r.threadId == threadId && !r.deleted) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized List<SubReview> subReviews(int reviewId) {
		List<SubReview> out = new ArrayList<SubReview>();
		for (SubReview s : subReviews) {
			if (s.reviewId == reviewId && !s.deleted) {
				out.add(s);
			}
		}
		return out;
	}

	// ---- weekly table -------------------------------------------------------------------------

	// Per pregnancy week 1..40: baby weight (g) and length (mm), rough averages.
	static final int[] WEEK_WEIGHT = { 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 4, 7, 14, 23, 43, 70, 100, 140, 190, 240, 300, 360, 430, 501,
			600, 660, 760, 875, 1005, 1153, 1319, 1502, 1702, 1918, 2146, 2383, 2622, 2859, 3083, 3288, 3462 };
	static final int[] WEEK_LENGTH = { 0, 0, 0, 0, 1, 2, 4, 10, 16, 23, 31, 41, 54, 74, 87, 101, 116, 130, 142, 153, 256, 267, 278,
			289, 300, 346, 356, 366, 376, 386, 399, 411, 424, 437, 450, 462, 474, 486, 498, 507, 512 };
	static final String[] STAGE = { "The fertilised egg settles in and the placenta starts to form.",
			"The heart begins to beat and the main organs take shape.",
			"Fingers and toes are formed and the baby starts to move.",
			"The baby can hear sounds and its movements become stronger.",
			"The baby opens its eyes and puts on fat under the skin.",
			"The lungs mature and the baby turns head down, ready for birth." };
	static final String[] DIET = { "Take folic acid and eat small, frequent meals.",
			"Eat fresh vegetables, fruit and whole grains; drink plenty of water.",
			"Add iron-rich food such as lean meat, eggs and green leaves.",
			"Keep up calcium with milk, yoghurt and tofu.",
			"Choose protein and fibre; go easy on salt and sugar.",
			"Eat light, easily digested meals and keep hydrated." };
	// Antenatal visits: the week of each; time = its 1-based index.
	static final int[] CARE_WEEK = { 12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40 };
	static final String[] CARE_REMARK = { "First visit: booking blood tests and a dating scan.", "Blood pressure, urine and the baby's heartbeat.",
			"Anomaly scan of the baby's growth.", "Glucose screening for gestational diabetes.", "Blood count and the baby's position.",
			"Blood pressure, weight and fundal height.", "Growth scan and blood tests.", "Check of the baby's position and movements.",
			"Birth plan and the baby's position.", "Weekly check: blood pressure and fetal heart.", "Weekly check: fetal heart monitoring.",
			"Weekly check: fetal heart monitoring.", "Due date check; talk about the birth." };

	/** The weekly data for a pregnancy day (1..280). */
	Map<String, Object> weekly(int day) {
		int week = Math.max(1, Math.min(40, day / 7 + 1));
		int stage = Math.min(5, (week - 1) * 6 / 40);
		int t = 0;
		while (t < CARE_WEEK.length - 1 && CARE_WEEK[t] < week) {
			t++;
		}
		Map<String, Object> w = Json.map("weight", WEEK_WEIGHT[week], "height", WEEK_LENGTH[week], "img_url", base + "/img/week" + week + ".png",
				"diet", DIET[stage], "remark", "Week " + week + ": " + STAGE[stage]);
		return Json.map("weekly", w, "antenatal_care", Json.map("time", t + 1, "week", CARE_WEEK[t], "remark", CARE_REMARK[t]));
	}

	// ---- seed ---------------------------------------------------------------------------------

	private void seed() {
		Member team = addMember("10000000000", "team-pass", "Garberia team", "");
		team.official = true;
		Member mia = addMember("10000000001", "mia-pass", "Mia", "2027-03-01");
		Member lena = addMember("lena@example.org", "lena-pass", "Lena", "2027-05-20");
		String[][] fs = { { "Pregnancy chat", "Talk about every week of your pregnancy" }, { "Fetal heart", "Share your baby's heartbeat" },
				{ "Nutrition", "What to eat for two" }, { "Baby names", "Find the right name" }, { "After the birth", "Recovery and the first weeks" } };
		for (int i = 0; i < fs.length; i++) {
			Forum f = new Forum();
			f.id = i + 1;
			f.title = fs[i][0];
			f.subtitle = fs[i][1];
			f.imgUrl = base + "/img/forum" + f.id + ".png";
			f.headBgUrl = base + "/img/forumbg" + f.id + ".png";
			f.recommend = i < 3;
			f.admins.add(team.id);
			f.members.add(team.id);
			forums.add(f);
		}
		forum(1).members.add(mia.id);
		forum(2).members.add(lena.id);
		String[] topics = { "How did you feel in week %d?", "Tips for sleeping well, part %d", "My scan today (%d)", "Craving list number %d",
				"Question about the fetal heart monitor %d" };
		int[] by = { mia.id, lena.id, team.id };
		for (int i = 0; i < 24; i++) {
			Post p = addPost(i < 17 ? 1 : i % 4 + 2, by[i % 3], String.format(topics[i % 5], i + 1),
					"This is what happened to me this week, and I would like to hear how it went for you. Entry " + (i + 1) + ".");
			p.created = ago(60 * (24 - i));
			p.viewCount = i * 3;
			p.extractive = i % 6 == 0;
			p.recommendType = i % 5 == 1 ? 2 : 0;
			if (i % 4 == 0) {
				Pic pic = new Pic();
				pic.name = "seed" + i + ".png";
				pic.url = base + "/img/" + pic.name;
				pic.width = 8;
				pic.height = 8;
				p.pics.add(pic);
			}
		}
		for (int f = 1; f <= 2; f++) {
			Post s = addPost(f, team.id, "Welcome to the " + forum(f).title + " circle", "Please read the circle rules before you post. Be kind.");
			s.created = ago(60 * 48);
			s.top = true;
		}
		Post last = posts.get(16);
		last.likes.add(mia.id);
		last.likes.add(lena.id);
		for (int i = 0; i < 18; i++) {
			Review r = addReview(last.id, by[(i + 1) % 3], "Thanks for sharing, review number " + (i + 1) + ".", null);
			r.created = ago(60 * 18 - i);
			if (i == 0) {
				r.likes.add(team.id);
				addSubReview(r.id, mia.id, r.memberId, "I agree with you.").created = ago(30);
			}
		}
		messages.clear();
		ads.add(Json.map("img_url", base + "/img/ad1.png", "title", "Welcome to the community",
				"url", Json.write(Json.map("url", base + "/pages/ad1.html", "open_mode", 0))));
		ads.add(Json.map("img_url", base + "/img/ad2.png", "title", "Top thread of the week",
				"url", Json.write(Json.map("thread", Json.map("id", last.id)))));
	}

	static <T> List<T> page(List<T> all, int from, int size) {
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return new ArrayList<T>(all.subList(Math.max(0, from), Math.min(all.size(), from + size)));
	}
}
