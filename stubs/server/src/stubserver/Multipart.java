// Part of the stand-in for the app's server: multipart parsing.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a multipart/form-data body: text parts become params, file parts are saved to the upload folder. */
public final class Multipart {

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final byte[] HEADER_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

	private Multipart() {
	}

	/** The boundary of a multipart content type, or null. */
	public static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : null;
	}

	public static void parse(byte[] body, String boundary, ApiRequest req, File uploadDir) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, HEADER_END, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
			addPart(headers, content, req, uploadDir);
			pos = next;
		}
	}

	private static void addPart(String headers, byte[] content, ApiRequest req, File uploadDir) throws IOException {
		String disposition = null;
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				disposition = line.substring(line.indexOf(':') + 1);
			}
		}
		if (disposition == null) {
			return;
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		Matcher filename = FILENAME.matcher(disposition);
		if (filename.find()) {
			String stored = Store.randomString("0123456789abcdef", 16) + extension(filename.group(1));
			Files.write(new File(uploadDir, stored).toPath(), content);
			req.addFile(name.group(1), stored);
		} else {
			req.addParam(name.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}

	/** The file name's extension (letters and digits only), with its dot, or "". */
	private static String extension(String filename) {
		int dot = filename.lastIndexOf('.');
		if (dot < 0 || !filename.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
			return "";
		}
		return filename.substring(dot);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
