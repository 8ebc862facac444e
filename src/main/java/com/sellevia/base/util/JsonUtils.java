/*
 * One Gson instance serves every call. The two fromJson forms differ only in taking a Class or a
 * Type; the Type form is for generic types such as lists.
 */
package com.sellevia.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON to beans and back (Gson). A text that does not parse gives null.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			// Malformed or mismatched JSON comes out of Gson as a JsonParseException, which is
			// logged and answered as null.
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			LogUtils.error("fromJson " + clazz.getName() + ": " + e.getMessage(), e);
			return null;
		}
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			LogUtils.error("fromJson " + type + ": " + e.getMessage(), e);
			return null;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
