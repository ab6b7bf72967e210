// Stand-in for es.voghdev.pdfviewpager.library (PdfViewPager library): a pager for a PDF at a URL,
// an androidx ViewPager.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * Starts downloading url into the cache directory, under the URL's file name, as soon as it is
 * built; the caller sets a PDFPagerAdapter on it once listener.onSuccess has come.
 */
public class RemotePDFViewPager extends ViewPager {

	public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
		super(context);
		File file = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url));
		new DownloadFile(listener).download(url, file.getAbsolutePath());
	}

	/**
	 * Without a height of its own (as in a scroll view) the pager is as tall as an A4 page of its
	 * width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * 1.414f), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
