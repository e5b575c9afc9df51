/*
 * Wraps one shared Gson for parsing and serialization. Both fromJson overloads catch every
 * exception, print it and return null, so callers must check for null. The TypeToken overload
 * handles generic types such as lists, which a plain Class cannot express. getJsonParam only
 * delegates to HttpServerApi.
 */
package com.cyleto.renyidoctor.utils;

import com.cyleto.renyidoctor.app.HttpServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * JSON 工具类（Gson）：解析失败时返回 null，不抛异常
 */
public class JSONUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clz) {
		try {
			return gson.fromJson(json, clz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T fromJson(String json, TypeToken<T> token) {
		try {
			return gson.fromJson(json, token.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	public static String getJsonParam(HashMap<String, Object> map) {
		return HttpServerApi.getJsonParam(map);
	}
}
