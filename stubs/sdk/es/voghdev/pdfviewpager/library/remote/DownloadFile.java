// Stand-in for es.voghdev.pdfviewpager.library (PdfViewPager library): downloads a file with
// OkHttp.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on a background thread; the listener hears of progress and the end
 * on the main thread.
 */
public class DownloadFile {

	public interface Listener {
		void onSuccess(String url, String destinationPath);

		void onFailure(Exception e);

		/** total is -1 when the server does not give the length. */
		void onProgressUpdate(int progress, int total);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listener listener;

	public DownloadFile(Listener listener) {
		this.listener = listener;
	}

	public void download(final String url, final String destinationPath) {
		new Thread() {
			@Override
			public void run() {
				try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
						OutputStream out = new FileOutputStream(destinationPath)) {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					final int total = (int) response.body().contentLength();
					InputStream in = response.body().byteStream();
					byte[] buf = new byte[8192];
					int n;
					int done = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						final int progress = done;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgressUpdate(progress, total);
							}
						});
					}
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(e);
						}
					});
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(url, destinationPath);
					}
				});
			}
		}.start();
	}
}
