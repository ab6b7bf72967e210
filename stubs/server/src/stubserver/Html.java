// Part of the stand-in for the app's server: small HTML pages for the app's web views.
package stubserver;

import java.util.List;

/** Small HTML pages for the app's web views. */
public final class Html {

	private Html() {
	}

	public static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body
				+ "</body></html>";
	}

	/** A table with a header row; every cell is escaped. An empty list gives a "暂无记录" line. */
	public static String table(List<String[]> rows, String... headers) {
		if (rows.isEmpty()) {
			return "<p>暂无记录</p>";
		}
		StringBuilder sb = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr>");
		for (String header : headers) {
			sb.append("<th>").append(esc(header)).append("</th>");
		}
		sb.append("</tr>");
		for (String[] row : rows) {
			sb.append("<tr>");
			for (String cell : row) {
				sb.append("<td>").append(esc(cell)).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	/** One "label: value" line. */
	public static String field(String label, Object value) {
		return "<p><b>" + esc(label) + "：</b>" + esc(value) + "</p>";
	}

	/** The images and voice recordings at the given URLs. */
	public static String media(List<?> images, List<?> voices) {
		StringBuilder sb = new StringBuilder();
		for (Object url : images) {
			sb.append("<p><img src=\"").append(esc(url)).append("\" style=\"max-width:100%\"></p>");
		}
		for (Object url : voices) {
			sb.append("<p><audio controls src=\"").append(esc(url)).append("\"></audio></p>");
		}
		return sb.toString();
	}

	public static String esc(Object value) {
		String text = value == null ? "" : String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
