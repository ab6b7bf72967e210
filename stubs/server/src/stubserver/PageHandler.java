// Part of the stand-in for the app's server: the handler of one web page.
package stubserver;

/** Answers one web page the app opens in a web view (GET): takes the request, gives the HTML. */
public interface PageHandler {
	String page(ApiRequest req);
}
