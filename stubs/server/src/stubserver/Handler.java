package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Answers one API path: takes the request, gives the whole reply ({"Head":...,"Body":...}). */
public interface Handler {
	JSONObject handle(ApiRequest req);
}
