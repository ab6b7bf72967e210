// Stand-in for com.loopj.android.jpush.http (HTTP client bundled in the JPush IM SDK): the data
// response handler.
package com.loopj.android.jpush.http;

import org.apache.http.Header;

/**
 * Stand-in for the async HTTP library's data response handler: gets the body's chunks as they
 * arrive, then the whole response or the failure (AsyncHttpClient calls it).
 */
public abstract class DataAsyncHttpResponseHandler {

	/** A chunk of the body; total is the body's length, -1 if unknown. */
	public abstract void onProgressData(byte[] chunk, int total);

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** statusCode 0 and no headers when no response came. */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
