/*
 * Wraps one shared Gson that reads and writes dates as "yyyy-MM-dd HH:mm:ss", plus a simple query
 * splitter and a density-based dp-to-pixel rounding.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON and query-string conversion, and dp to pixel conversion.
 */
public class FormObjectConverter {
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/** 解析 JSON，输入为 null 或无法解析时返回 null。 */
	public static Object fromJson(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Splits "a=1&b=2" into a map; values are kept as they are (not URL-decoded) and a part
	 * without "=" is skipped. Returns null for null input or input holding no key=value pair.
	 */
	public static Map<String, String> parseQuery(String query) {
		if (query == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String part : query.split("&")) {
			int index = part.indexOf('=');
			// index > 0 also drops parts with an empty key: "=5" is skipped, "a=" gives a→"" and
			// "a=b=c" gives a→"b=c". A repeated key keeps its last value.
			if (index > 0) {
				map.put(part.substring(0, index), part.substring(index + 1));
			}
		}
		return map.isEmpty() ? null : map;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest value for positive input: 10dp at
		// density 1.5 is 15.0 → 15, and 3dp at 1.5 is 4.5 + 0.5 → 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
