package com.cyleto.renyidoctor.utils;

import com.cyleto.renyidoctor.app.HttpServerApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;

/**
 * JSON 工具类（Gson）：解析失败时返回 null，不抛异常
 */
public class JSONUtils {

	/**
	 * 字符串字段也接受对象或数组，保存为其 JSON 文本
	 */
	private static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
				return JsonParser.parseReader(in).toString();
			}
			if (token == JsonToken.BOOLEAN) {
				return String.valueOf(in.nextBoolean());
			}
			return in.nextString();
		}
	};

	private static final Gson gson = new GsonBuilder().registerTypeAdapter(String.class, STRING_ADAPTER).create();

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
