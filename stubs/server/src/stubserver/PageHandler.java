package stubserver;

/** Answers one web page the app opens in a web view (GET): takes the request, gives the HTML. */
public interface PageHandler {
	String page(ApiRequest req);
}
