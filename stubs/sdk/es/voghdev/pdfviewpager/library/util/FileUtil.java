// Stand-in for es.voghdev.pdfviewpager.library (PdfViewPager library): file name helper.
package es.voghdev.pdfviewpager.library.util;

/**
 * File names for downloaded PDFs.
 */
public class FileUtil {

	/**
	 * The last path part of url, without query: "http://h/a/b.pdf?x=1" gives "b.pdf".
	 */
	public static String extractFileNameFromURL(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
