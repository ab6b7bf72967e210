// Stand-in for cn.jpush.im (JMessage IM SDK): the JSON helper.
package cn.jpush.im.android.utils;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the IM service's JSON helper: reads and writes JSON with fastjson.
 */
public class ExtrasUtils {

	public static String toJson(Object value) {
		return JSON.toJSONString(value);
	}

	/** The object of the JSON text, or null for none. */
	public static <T> T fromJson(String json, Class<T> type) {
		return json == null ? null : JSON.parseObject(json, type);
	}
}
