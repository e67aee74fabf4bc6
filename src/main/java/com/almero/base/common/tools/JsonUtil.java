/*
 * Small json-lib helpers: add a key to the first object of an array, append one array to another,
 * or wrap a bean.
 */
package com.almero.base.common.tools;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON工具类
 */
public class JsonUtil {

	/** 在第一个对象中加入key:value（数组或对象不存在时新建） */
	public static JSONArray addJsonParams(JSONArray ja, String key, String value) {
		if (ja == null) {
			ja = new JSONArray();
		}
		if (ja.size() == 0) {
			ja.add(new JSONObject());
		}
		// Example: for a null array, ja becomes [{}] and then [{"k":"v"}]; an existing key in the
		// first object is overwritten.
		ja.getJSONObject(0).put(key, value);
		return ja;
	}

	/** 将b的元素加到a的末尾 */
	public static JSONArray addJsonArray(JSONArray a, JSONArray b) {
		if (b != null) {
			a.addAll(b);
		}
		return a;
	}

	/** 将Bean转为JSONArray */
	public static JSONArray beanToJsonarray(Object bean) {
		return JSONArray.fromObject(bean);
	}
}
