// Part of the stand-in for the app's server: the handler of one API path.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Answers one API path: takes the request, gives the whole reply ({"Head":...,"Body":...}). */
public interface Handler {
	JSONObject handle(ApiRequest req);
}
