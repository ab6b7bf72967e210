// Stand-in for com.loopj.android.jpush.http (HTTP client bundled in the JPush IM SDK): the client,
// on OkHttp.
package com.loopj.android.jpush.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Stand-in for the async HTTP library's client: a GET with OkHttp on a background thread, whose
 * chunks and result reach the handler on the calling thread's looper, or on the background thread
 * when the caller has none.
 */
public class AsyncHttpClient {

	private final OkHttpClient client = new OkHttpClient();

	public void get(String url, final DataAsyncHttpResponseHandler handler) {
		Looper looper = Looper.myLooper();
		final Handler poster = looper != null ? new Handler(looper) : null;
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(poster, () -> handler.onFailure(0, null, null, e));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Header[] headers = new Header[response.headers().size()];
				for (int i = 0; i < headers.length; i++) {
					headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
				}
				int total = (int) response.body().contentLength();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = response.body().byteStream()) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						byte[] chunk = Arrays.copyOf(buffer, n);
						body.write(chunk);
						deliver(poster, () -> handler.onProgressData(chunk, total));
					}
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				int code = response.code();
				byte[] bytes = body.toByteArray();
				if (response.isSuccessful()) {
					deliver(poster, () -> handler.onSuccess(code, headers, bytes));
				} else {
					deliver(poster, () -> handler.onFailure(code, headers, bytes, new IOException("HTTP " + code)));
				}
			}
		});
	}

	private static void deliver(Handler poster, Runnable call) {
		if (poster != null) {
			poster.post(call);
		} else {
			call.run();
		}
	}
}
