// Stand-in for com.tencent.smtt (Tencent X5 web view): the download listener.
package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 core's download listener; same callback as android.webkit.DownloadListener.
 */
public interface DownloadListener {

	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength);
}
