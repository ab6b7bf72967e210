package stubserver;

/** Answers one web page path (opened by the app in a web view): takes the request, gives the HTML. */
public interface Page {
	String render(ApiRequest req);
}
