// Part of the stand-in for the app's server: the in-memory record store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's records, loaded from the seed file: one JSONArray per kind ("users", "hospitals",
 * ...), plus sessions, sent sms codes and reset passwords. Callers synchronize on the store.
 */
public class Store {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> resetPasswords = new HashMap<>();
	private final File uploadDir;

	public Store(String seedPath) throws IOException {
		data = JSON.parseObject(Files.readString(Path.of(seedPath)), Feature.OrderedField);
		uploadDir = Files.createTempDirectory("standin-uploads").toFile();
	}

	/** All records of a kind; an empty list is created for a kind the seed lacks. */
	public JSONArray list(String kind) {
		JSONArray records = data.getJSONArray(kind);
		if (records == null) {
			records = new JSONArray();
			data.put(kind, records);
		}
		return records;
	}

	/** The first record of kind whose field equals value (compared as text), or null. */
	public JSONObject find(String kind, String field, String value) {
		for (int i = 0; i < list(kind).size(); i++) {
			JSONObject record = list(kind).getJSONObject(i);
			if (value != null && value.equals(record.getString(field))) {
				return record;
			}
		}
		return null;
	}

	/** All records of kind whose field equals value (compared as text). */
	public JSONArray filter(String kind, String field, String value) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < list(kind).size(); i++) {
			JSONObject record = list(kind).getJSONObject(i);
			if (value != null && value.equals(record.getString(field))) {
				result.add(record);
			}
		}
		return result;
	}

	/** One more than the largest numeric id of kind, as text. */
	public String nextId(String kind, String field) {
		long max = 0;
		for (int i = 0; i < list(kind).size(); i++) {
			max = Math.max(max, list(kind).getJSONObject(i).getLongValue(field));
		}
		return String.valueOf(max + 1);
	}

	/** Starts a session for the user and gives its new token. */
	public String newSession(String userId) {
		String token = randomString("0123456789abcdef", 32);
		sessions.put(token, userId);
		return token;
	}

	public JSONObject userByToken(String token) {
		String userId = token == null ? null : sessions.get(token);
		return userId == null ? null : find("users", "UserId", userId);
	}

	public Map<String, String> smsCodes() {
		return smsCodes;
	}

	public Map<String, String> resetPasswords() {
		return resetPasswords;
	}

	public File uploadDir() {
		return uploadDir;
	}

	public static String randomString(String alphabet, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
