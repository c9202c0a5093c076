// Stand-in for the fetal-heart web service (TXService.asmx, SOAP 1.2 as org.ksoap2 sends
// it): accounts and SMS codes, families, photos, record sync, weekly data, help pages and
// posting threads into the forum. Replies are {ret, err_code, msg, data} JSON strings in
// <MethodResult>, with the error codes the app's ReErrorCode knows (4 wrong password, 6 no
// permission, 25 already registered, 27 wrong code, 31 not registered).
package com.garberia.host;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FetalHeartService {
	private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w]+)[^>]*?(/?)>", Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<(?:[\\w.-]+:)?(\\w+)((?:\\s[^>]*?)?)(?:/>|>([^<]*)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);
	static final String[] HELP = { "faq", "repository", "usermanual", "usermanual_en" };
	private final Store store;
	private final String started = Store.now();

	FetalHeartService(Store store) {
		this.store = store;
	}

	static String helpTitle(String name) {
		return name.equals("faq") ? "FAQ" : name.equals("repository") ? "Knowledge base" : name.equals("usermanual_en") ? "User guide (English)" : "User guide";
	}

	String handle(String xml) {
		// The method and its parameters are picked out with regular expressions, not an XML
		// parser, so a request that is not well-formed XML still gets an answer here; a real ASMX
		// service rejects such a request with a SOAP fault.
		Matcher m = METHOD.matcher(xml);
		if (!m.find()) {
			return envelope("Unknown", err(10008, "No method in the request"));
		}
		String method = m.group(1);
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (m.group(2).isEmpty()) {
			Matcher close = Pattern.compile("</(?:[\\w.-]+:)?" + method + "\\s*>").matcher(xml);
			String inner = xml.substring(m.end(), close.find(m.end()) ? close.start() : xml.length());
			Matcher pm = PARAM.matcher(inner);
			while (pm.find()) {
				boolean nil = pm.group(2) != null && pm.group(2).matches("(?s).*nil\\s*=\\s*\"(true|1)\".*");
				p.put(pm.group(1), nil ? null : unescape(pm.group(3) == null ? "" : pm.group(3)));
			}
		}
		String log = p.toString();
		System.out.println("[TestServer] TXService " + method + " " + (log.length() > 300 ? log.substring(0, 300) + "..." : log));
		Map<String, Object> reply;
		try {
			reply = store.replies.remove(method);
			reply = reply != null ? reply : call(method, p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = err(9, "Bad request: " + e);
		}
		return envelope(method, reply);
	}

	private static String envelope(String method, Map<String, Object> reply) {
		String json = Json.write(reply).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ method + "Response xmlns=\"http://webservice.example/\"><" + method + "Result>" + json + "</" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
	}

	static String unescape(String t) {
		if (t.indexOf('&') < 0) {
			return t;
		}
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|amp|quot|apos);").matcher(t);
		while (m.find()) {
			String e = m.group(1);
			String r = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : e.equals("apos") ? "'"
					: new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	static Map<String, Object> ok(String msg, Map<String, Object> data) {
		return Json.map("ret", 0, "err_code", 0, "msg", msg, "data", data == null ? Json.map() : data);
	}

	static Map<String, Object> err(int code, String msg) {
		return Json.map("ret", 1, "err_code", code, "msg", msg, "data", Json.map());
	}

	private static int num(String v, int def) {
		try {
			return v == null ? def : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private Map<String, Object> call(String method, Map<String, String> p) {
		Map<String, Object> dj = Json.obj(p.get("dataJson"));
		Store.Member me = store.auth(num(p.get("memberId"), Json.i(dj, "member_id", -1)), p.containsKey("clientKey") ? p.get("clientKey") : Json.s(dj, "client_key", null));
		synchronized (store) {
			switch (method) {
			case "Login3": {
				Store.Member m = store.member(p.get("username"));
				if (m == null) {
					return err(31, "This account is not registered");
				}
				if (!m.password.equals(p.get("password"))) {
					return err(4, "Wrong password");
				}
				Map<String, Object> f = store.family(m.id, false);
				Map<String, Object> info = f == null ? Json.map() : Json.map("family_id", f.get("id"), "avatar", Json.s(f, "avatar", ""),
						"name", Json.s(f, "name", ""), "birthday", Json.s(f, "birthday", ""), "due_date", Json.s(f, "due_date", ""));
				return ok("Login succeeded", Json.map("clientKey", m.clientKey, "id", m.id, "info", info));
			}
			case "GetSMSVerifyCodeForRegister2":
			case "GetSMSVerifyCodeForForgotPWD2": {
				String phone = p.containsKey("phoneNumber") ? p.get("phoneNumber") : p.get("phone");
				if (phone == null || phone.trim().isEmpty()) {
					return err(81, "No phone number");
				}
				boolean known = store.member(phone) != null;
				if (method.endsWith("Register2") && known) {
					return err(25, "This phone number is already registered");
				}
				if (method.endsWith("ForgotPWD2") && !known) {
					return err(31, "This phone number is not registered");
				}
				store.sendSms(phone);
				return ok("The code was sent", null);
			}
			case "CheckSMSVerifyCodeForRegister":
				return store.checkSms(p.get("phoneNumber"), p.get("verifyCode")) ? ok("The code is right", null) : err(27, "Wrong verification code");
			case "Register2": {
				String login = Json.i(dj, "type", 2) == 3 ? Json.s(dj, "email", "") : Json.s(dj, "phone", "");
				if (login.trim().isEmpty() || Json.s(dj, "password", "").isEmpty()) {
					return err(80, "Account or password missing");
				}
				if (store.member(login) != null) {
					return err(25, "Already registered");
				}
				if (Json.i(dj, "type", 2) != 3 && !store.checkSms(login, dj.get("verify_code"))) {
					return err(27, "Wrong verification code");
				}
				Store.Member m = store.addMember(login, Json.s(dj, "password", ""));
				return ok("Registered", Json.map("id", m.id));
			}
			case "ChangePasswordForForgotPWD2": {
				Store.Member m = store.member(p.get("phoneNumber"));
				if (m == null) {
					return err(31, "This phone number is not registered");
				}
				if (!store.checkSms(m.phone, p.get("verifyCode"))) {
					return err(6, "Wrong verification code");
				}
				m.password = p.get("newPassword");
				return ok("The password was changed", null);
			}
			case "ResetPasswordByEmail": {
				Store.Member m = store.member(p.get("email"));
				if (m == null || m.email == null) {
					return err(31, "This e-mail is not registered");
				}
				store.mails.add("To: " + m.email + "\nSubject: Reset your password\nYour password is: " + m.password);
				System.out.println("[TestServer] reset mail sent to " + m.email);
				return ok("A mail was sent to " + m.email, null);
			}
			case "IsUpHtml": {
				String date = Json.s(dj, "date", "");
				List<Object> list = new ArrayList<Object>();
				if (!date.matches("\\d{4}-\\d\\d-\\d\\d.*") || started.compareTo(date) >= 0) {
					for (String n : HELP) {
						list.add(Json.map("name", n, "url", store.base + "/help/" + n + ".html"));
					}
				}
				return ok("", Json.map("list", list));
			}
			case "GetFetalWeekly":
				return ok("", store.weekly(Json.i(dj, "day", 1)));
			default:
				break;
			}
			if (me == null) {
				return err(6, "Please log in again");
			}
			switch (method) {
			case "GetFamiliesByMemberId": {
				Map<String, Object> f = store.family(me.id, false);
				List<Object> list = new ArrayList<Object>();
				if (f != null) {
					list.add(new LinkedHashMap<String, Object>(f));
				}
				return ok("", Json.map("families", list));
			}
			case "SetFamily": {
				Map<String, Object> f = store.family(me.id, true);
				for (Map.Entry<String, Object> e : Json.obj(p.get("infoJson")).entrySet()) {
					Object v = e.getValue();
					boolean unset = v == null || "null".equals(v) || "".equals(v) || v instanceof Number && ((Number) v).doubleValue() == 0;
					if (!unset && !e.getKey().equals("id") && !e.getKey().equals("member_id")) {
						f.put(e.getKey(), v);
					}
				}
				return ok("Saved", Json.map("id", f.get("id"), "family_id", f.get("id")));
			}
			case "UploadPhoto": {
				byte[] b = Base64.getMimeDecoder().decode(p.get("photoStream") == null ? "" : p.get("photoStream"));
				if (b.length == 0) {
					return err(70, "No picture");
				}
				Store.Pic pic = store.addPhoto(b);
				return ok("Uploaded", Json.map("name", pic.name, "url", pic.url));
			}
			case "Sync":
				return ok("", store.sync(me.id, Json.obj(p.get("data"))));
			case "GetFetalDetailByFetalId":
				return ok("", Json.map("sleep_detail", store.details(me.id, Json.s(dj, "fetal_heart_id", ""))));
			case "AddThread": {
				Store.Forum f = store.forum(Json.i(dj, "forum_id", -1));
				if (f == null) {
					return err(11, "No such circle");
				}
				if (f.black.contains(me.id)) {
					return err(6, "You are blocked in this circle");
				}
				Store.Post t = store.addPost(f.id, me.id, Json.s(dj, "title", ""), Json.s(dj, "content", ""));
				t.anonymity = Json.b(dj, "is_anonymity", false);
				return ok("Posted", Json.map("id", t.id));
			}
			default:
				return err(10008, "Unknown method " + method);
			}
		}
	}
}
