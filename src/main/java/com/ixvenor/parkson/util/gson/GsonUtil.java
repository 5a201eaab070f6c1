/*
 * Parses JSON with one shared Gson; changeGsonToBean and stringToClass do the same with their
 * arguments swapped.
 */
package com.ixvenor.parkson.util.gson;

import com.google.gson.Gson;

/**
 * JSON 解析工具
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	// JSON 字符串转对象
	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T stringToClass(Class<T> cls, String json) {
		return gson.fromJson(json, cls);
	}

	// 已解析的对象（如 BaseModel 的 value）转为指定类型
	public static <T> T ObjToClass(Class<T> cls, Object obj) {
		// Writes the object back to JSON and parses it as cls, which turns an already-parsed
		// generic value into a typed object.
		return gson.fromJson(gson.toJson(obj), cls);
	}
}
