// Stand-in for es.voghdev.pdfviewpager.library (PdfViewPager library): the pages of a PDF file,
// drawn with android.graphics.pdf.PdfRenderer.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * One page per item, drawn at the screen's width. pdfPath may be a bare file name, taken from the
 * cache directory where RemotePDFViewPager saves. A file that cannot be read, or a system without
 * the renderer's native PDF library, gives no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {

	private final Context context;
	private ParcelFileDescriptor fd;
	private PdfRenderer renderer;

	public PDFPagerAdapter(Context context, String pdfPath) {
		this.context = context;
		File file = new File(pdfPath);
		if (!file.isAbsolute()) {
			file = new File(context.getCacheDir(), pdfPath);
		}
		try {
			fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fd);
		} catch (IOException | RuntimeException e) {
			Log.w("PDFPagerAdapter", "cannot open " + file, e);
		}
	}

	@Override
	public int getCount() {
		return renderer == null ? 0 : renderer.getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PdfRenderer.Page page = renderer.openPage(position);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = width * page.getHeight() / page.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		page.close();
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Frees the file; call when the pages are no longer shown.
	 */
	public void close() {
		try {
			if (renderer != null) {
				renderer.close();
			}
			if (fd != null) {
				fd.close();
			}
		} catch (IOException | RuntimeException e) {
			Log.w("PDFPagerAdapter", "close", e);
		}
	}
}
