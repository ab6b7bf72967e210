package stubserver;

/** Small HTML pages for the web views the app opens. */
public final class Html {

	private Html() {
	}

	/** A whole page with a title and the given body markup. */
	public static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head>\n<body>\n<h3>" + esc(title) + "</h3>\n"
				+ body + "\n</body></html>\n";
	}

	/** The text with HTML's special characters escaped; null gives "". */
	public static String esc(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
