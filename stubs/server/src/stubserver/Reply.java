// Part of the stand-in for the app's server: the reply builder.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Builds replies of the shape {"Head":{"ReturnState":..,"ReturnMsg":..},"Body":..}. */
public final class Reply {

	public static final int OK = 200;
	public static final int BAD_REQUEST = 400;
	public static final int SESSION_EXPIRED = 801;

	private Reply() {
	}

	/** A successful reply; body may be null when there is nothing to send. */
	public static JSONObject ok(String msg, Object body) {
		return of(OK, msg, body);
	}

	public static JSONObject of(int state, String msg, Object body) {
		JSONObject head = new JSONObject(true);
		head.put("ReturnState", state);
		head.put("ReturnMsg", msg);
		JSONObject reply = new JSONObject(true);
		reply.put("Head", head);
		if (body != null) {
			reply.put("Body", body);
		}
		return reply;
	}
}
