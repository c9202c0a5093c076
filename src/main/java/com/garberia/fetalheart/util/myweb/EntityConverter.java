/*
 * Fills a bean from JSON in two steps: toMap copies the object's keys into a map, then toJavaBean
 * matches each one-argument setter to a key and converts the value from its string form.
 */
package com.garberia.fetalheart.util.myweb;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies JSON values into a bean through its one-argument setters (setName <- "name").
 */
public class EntityConverter {

	/**
	 * Top level only; nested objects and JSON null are kept as they are.
	 */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.get(key));
		}
		return map;
	}

	public static Object toJavaBean(Object javabean, Map<String, Object> data) {
		for (Method method : javabean.getClass().getMethods()) {
			String name = method.getName();
			if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) {
				continue;
			}
			// setBody_id gives body_id and set_id gives _id; if the lower-cased key is absent,
			// setTimestamp falls back to Timestamp.
			String field = name.substring(3, 4).toLowerCase() + name.substring(4);
			Object value = data.containsKey(field) ? data.get(field) : data.get(name.substring(3));
			// A missing or null key leaves the field untouched; a failing conversion or call is
			// printed and only that setter is skipped.
			if (value == null || value == JSONObject.NULL) {
				continue;
			}
			try {
				method.invoke(javabean, convert(method.getParameterTypes()[0], value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return javabean;
	}

	private static Object convert(Class<?> type, Object value) {
		String s = value.toString();
		if (type == String.class) {
			return s;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(s);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(s);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(s);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(s);
		} else if (type == boolean.class || type == Boolean.class) {
			// Any text other than true, in any case, gives false.
			return Boolean.valueOf(s);
		}
		return value;
	}
}
