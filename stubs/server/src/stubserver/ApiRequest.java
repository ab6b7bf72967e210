// Part of the stand-in for the app's server: one API call (its parameters and files).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One API call: its parameters (Body[X] stored as X), its uploaded files and the store. */
public class ApiRequest {

	private final Store store;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, List<String>> files = new HashMap<>();
	private final String uploadBase;

	public ApiRequest(Store store, String uploadBase) {
		this.store = store;
		this.uploadBase = uploadBase;
	}

	public Store store() {
		return store;
	}

	/** Adds a form field; Body[X] becomes X, other keys stay as they are. */
	void addParam(String key, String value) {
		if (key.startsWith("Body[") && key.endsWith("]")) {
			key = key.substring(5, key.length() - 1);
		}
		params.put(key, value);
	}

	/** Adds a query parameter unless a form field of that name was already sent. */
	void addQueryParam(String key, String value) {
		params.putIfAbsent(key, value);
	}

	void addFile(String field, String storedName) {
		files.computeIfAbsent(field, k -> new ArrayList<>()).add(storedName);
	}

	/** The trimmed value, or null when missing, blank or sent as "null" (the app's null). */
	public String param(String name) {
		String value = params.get(name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		return value.isEmpty() || value.equals("null") ? null : value;
	}

	/** The value, or an error reply with msg when it is missing. */
	public String required(String name, String msg) {
		String value = param(name);
		if (value == null) {
			throw new ApiException(Reply.BAD_REQUEST, msg);
		}
		return value;
	}

	/** Stored names of the files sent under field, in order; empty when none. */
	public List<String> files(String field) {
		return files.getOrDefault(field, new ArrayList<>());
	}

	/** The URL a stored upload is served back at. */
	public String uploadUrl(String storedName) {
		return uploadBase + storedName;
	}

	/** The URL of a path of this server, e.g. url("api/X?id=1"). */
	public String url(String path) {
		return uploadBase.substring(0, uploadBase.length() - "uploads/".length()) + path;
	}

	/** The signed-in user of Body[Token] (or token in the query), or a 801 reply. */
	public JSONObject requireUser() {
		String token = param("Token") != null ? param("Token") : param("token");
		if (token == null) {
			throw new ApiException(Reply.SESSION_EXPIRED, "请先登录");
		}
		JSONObject user = store.userByToken(token);
		if (user == null) {
			throw new ApiException(Reply.SESSION_EXPIRED, "登录已失效，请重新登录");
		}
		return user;
	}

	/** The token the request was sent with (after requireUser succeeded). */
	public String token() {
		return param("Token") != null ? param("Token") : param("token");
	}
}
