// Part of the stand-in for the app's server: helpers for lists of records.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Helpers for lists of records: newest first, one page of a list, counts. */
public final class Records {

	private Records() {
	}

	/** A copy of records sorted by the text of field, largest first (dates as "yyyy-MM-dd HH:mm:ss"). */
	public static JSONArray newestFirst(JSONArray records, String field) {
		// Reversed first, so that of two records stored in the same second the later one leads.
		JSONArray sorted = new JSONArray();
		for (int i = records.size() - 1; i >= 0; i--) {
			sorted.add(records.get(i));
		}
		sorted.sort((a, b) -> String.valueOf(((JSONObject) b).getString(field))
				.compareTo(String.valueOf(((JSONObject) a).getString(field))));
		return sorted;
	}

	/** The size records starting at offset (sent as text; missing or bad means 0). */
	public static JSONArray page(JSONArray records, String offset, int size) {
		int from;
		try {
			from = offset == null ? 0 : Math.max(0, Integer.parseInt(offset));
		} catch (NumberFormatException e) {
			throw new ApiException(Reply.BAD_REQUEST, "Offset 无效");
		}
		JSONArray result = new JSONArray();
		for (int i = from; i < records.size() && i < from + size; i++) {
			result.add(records.get(i));
		}
		return result;
	}

	/** The page size sent as text, or the default. */
	public static int size(String pageSize, int defaultSize) {
		try {
			return pageSize == null ? defaultSize : Math.max(1, Integer.parseInt(pageSize));
		} catch (NumberFormatException e) {
			return defaultSize;
		}
	}

	/** Name-value row of a statistics list (the app's KeyValue). */
	public static JSONObject keyValue(String name, Object value) {
		JSONObject kv = new JSONObject(true);
		kv.put("Name", name);
		kv.put("Value", String.valueOf(value));
		return kv;
	}

	/** The stored file names of a record's field as their URLs. */
	public static JSONArray urls(ApiRequest req, JSONObject record, String field) {
		JSONArray urls = new JSONArray();
		JSONArray names = record.getJSONArray(field);
		for (int i = 0; names != null && i < names.size(); i++) {
			urls.add(req.uploadUrl(names.getString(i)));
		}
		return urls;
	}

	/** The record's field, or when it is missing the inner field of its object field (e.g. HospitalId or Hospital.HospitalId). */
	public static String text(JSONObject record, String field, String object, String inner) {
		if (record.getString(field) != null) {
			return record.getString(field);
		}
		JSONObject value = record.getJSONObject(object);
		return value == null ? null : value.getString(inner);
	}
}
