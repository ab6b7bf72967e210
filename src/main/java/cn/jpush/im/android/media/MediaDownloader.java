/*
 * Downloads the media attached to messages (full images, thumbnails, voice and files) over HTTP
 * and saves it under per-conversation directories. Each public download method first calls
 * isDownloadNeeded, which reports an already saved file and stops. Otherwise the method stores the
 * callback, builds a DownloadHandler tagged with an operation string and passes it to
 * requestMedia, which turns the media ID into a URL and issues the GET. The handler checks the
 * checksum, saves the bytes, updates the message's status and content in its conversation, and
 * reports the file. Failed requests and checksum mismatches go to retry, which calls the matching
 * download method again. The callback and retry counter are instance fields shared by every
 * download started on one object.
 */
package cn.jpush.im.android.media;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.model.Message2;
import cn.jpush.im.android.model.MessageListener;
import cn.jpush.im.android.tasks.ExecutorProvider;
import cn.jpush.im.android.tasks.TaskExecutor;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.android.utils.ImageUtils;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.MediaPaths;
import cn.jpush.im.android.utils.ProgressCallbacks;
import cn.jpush.im.android.utils.StringHelper;

import com.loopj.android.jpush.http.DataAsyncHttpResponseHandler;
import com.qiniu.android.jpush.utils.Crc32;
import com.qiniu.android.jpush.utils.Etag;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;

/**
 * Downloads media files of messages via loopj async http client
 */
public class MediaDownloader {

	// obfuscated string tables, each decoded with its own five-character XOR key
	private static final String[] STRINGS = decodeAll(new String[]{
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""}, 99, 88, 60, 9, 107);
	/**
	 * Decoded by the same routine as STRINGS, but with its own five keys; the handler uses these
	 * entries for log tags, operation names and callback arguments.
	 */
	private static final String[] HANDLER_STRINGS = decodeAll(new String[]{
			"", "", "", "", "", "", "", "", ""}, 51, 94, 20, 10, 50);
	private static final String[] PROGRESS_STRINGS = decodeAll(new String[]{
			"", "", ""}, 113, 82, 71, 122, 93);

	/**
	 * Set by each download method only after isDownloadNeeded passes; requestMedia's error paths
	 * and every DownloadHandler of this instance report to whatever callback was stored last.
	 */
	private DownloadCompletionCallback callback;
	/**
	 * Counts retries for all handlers of this instance together; retry allows three before giving
	 * up.
	 */
	private int retryCount = 0;

	/**
	 * Static, so every MediaDownloader submits its executor-bound requests to the same pool.
	 */
	public static final ExecutorService executor = ExecutorProvider.createExecutor();

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
	 * key2 and index 10 uses key0 again; each result is interned.
	 */
	private static String[] decodeAll(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = key0;
						break;
					case 1:
						key = key1;
						break;
					case 2:
						key = key2;
						break;
					case 3:
						key = key3;
						break;
					default:
						key = key4;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Chooses a URL scheme by comparing the media ID's first path segment, ignoring case, with
	 * three known prefixes, then sends the GET through the shared HTTP client. An empty segment or
	 * an empty resulting URL reports code 871101 to the stored callback and sends no request.
	 */
	private void requestMedia(String mediaId, final ContentType contentType, boolean requestThumbnail,
							  int width, int height, DownloadHandler handler) {
		String firstSegment = StringHelper.firstPathSegment(mediaId);
		if (TextUtils.isEmpty(firstSegment)) {
			Logger.warn(STRINGS[12], STRINGS[5]);
			CallbackDispatcher.invoke(callback, 871101, STRINGS[14]);
			return;
		}

		// Stays empty when no prefix matches, or under the second prefix when the content type is
		// not image, voice or file, so those cases reach the empty-URL check below.
		String url = "";
		if (firstSegment.equalsIgnoreCase(STRINGS[7])) {
			if (requestThumbnail) {
				// Width and height sit at fixed positions in the segment array; downloadThumbnail
				// computes them, and every other caller passes 0.
				url = StringHelper.joinPath(mediaId, new String[]{STRINGS[9], "", "",
						String.valueOf(width), "", String.valueOf(height)});
			} else {
				url = StringHelper.joinPath(mediaId, new String[0]);
			}
		} else if (firstSegment.equalsIgnoreCase(STRINGS[8])) {
			if (contentType.equals(ContentType.image)) {
				if (requestThumbnail) {
					url = StringHelper.buildUrl(mediaId, STRINGS[11], STRINGS[15]);
				} else {
					url = StringHelper.buildUrl(mediaId, STRINGS[11], null);
				}
			} else if (contentType.equals(ContentType.voice)) {
				url = StringHelper.buildUrl(mediaId, STRINGS[16], null);
			} else if (contentType.equals(ContentType.file)){
				url = StringHelper.buildUrl(mediaId, STRINGS[13], null);
			}
		} else if (firstSegment.equalsIgnoreCase(STRINGS[10])) {
			url = StringHelper.resolveImagePath(mediaId, requestThumbnail);
		}

		Logger.info(STRINGS[12], STRINGS[6] + url);
		if (StringHelper.isEmpty(url)) {
			Logger.warn(STRINGS[12], STRINGS[17]);
			CallbackDispatcher.invoke(callback, 871101, STRINGS[14]);
			return;
		}

		// The anonymous Callable needs a final copy of the URL.
		final String requestUrl = url;
		// When true, the GET is started from a task on the static executor rather than on the
		// calling thread.
		if (handler.runOnExecutor) {
			TaskExecutor.submit(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					CallbackDispatcher.getHttpClient().get(requestUrl, handler);

					return null;
				}

			}, executor);

		} else {
			CallbackDispatcher.getHttpClient().get(url, handler);
		}
	}

	/**
	 * When the stored CRC is 0, the check instead compares the Etag of the bytes with the stored
	 * hash, ignoring case, and a null Etag counts as a mismatch. Otherwise the stored CRC must
	 * equal the CRC32 of the bytes.
	 */
	private static boolean matchesChecksum(MediaContent mediaContent,byte[] mediadata) {
		if (0 == mediaContent.getCrc()) {
			String etag = Etag.data(mediadata);
			return etag != null && etag.equalsIgnoreCase(mediaContent.getHash());
		} else {
			return mediaContent.getCrc() == Crc32.bytes(mediadata);
		}

	}

	/**
	 * Handles the response of a media download request
	 */
	final class DownloadHandler  extends DataAsyncHttpResponseHandler {

		/**
		 * Compared with HANDLER_STRINGS entries to choose which download method retry reruns,
		 * whether onSuccess skips the checksum, and whether an image is saved as full size or
		 * thumbnail.
		 */
		private String operation;
		private Message2 message;
		/**
		 * Highest fraction reported so far; it is read and written only inside the submitted
		 * progress tasks.
		 */
		private double lastProgress = 0;
		/**
		 * Running sum of chunk lengths across all onProgressData calls for this handler.
		 */
		private int totalBytes = 0;
		/**
		 * Package-private; each download method sets it right after construction and before
		 * requestMedia reads it.
		 */
		boolean runOnExecutor;

		public DownloadHandler(Message2 message,String operation) {
			this.message = message;
			this.operation = operation;
		}

		/**
		 * The backoff is 1000 * 2^retryCount ms, so the three allowed retries wait 2000, 4000 and
		 * 8000 ms. A fourth failure marks the message receive_fail and reports code 871404. A
		 * rerun goes back through the download method, so isDownloadNeeded runs again and a new
		 * handler is built.
		 */
		private void retry(final String operation) {
			retryCount ++;
			// at most three retries, with exponential backoff
			if (retryCount <= 3) {
				Runnable again = new Runnable() {
					@Override
					public void run() {
						if (operation.equals(HANDLER_STRINGS[5])) {
							downloadImage(message, callback, runOnExecutor);
						} else if(operation.equals(HANDLER_STRINGS[3])) {
							downloadThumbnail(message, callback, runOnExecutor);
						} else if (operation.equals(HANDLER_STRINGS[4])) {
							downloadVoice(message, callback, runOnExecutor);
						} else if(operation.equals(HANDLER_STRINGS[2])){
							downloadFile(message, callback, runOnExecutor);
						}
					}
				};
				long backoff = (long) (1000 * (Math.pow(2, retryCount)));
				// a thread with a looper (the UI thread among them) is not blocked: the retry is posted to it
				if (Looper.myLooper() != null) {
					// Posting to the current thread's looper lets the thread go on handling
					// messages during the backoff.
					new Handler(Looper.myLooper()).postDelayed(again, backoff);
					return;
				}
				// With no looper, the current thread sleeps for the backoff; an interrupt only
				// prints the stack trace, and the retry then runs at once.
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				again.run();
			} else {
				notifyStatusChanged(message, MessageStatus.receive_fail);
				CallbackDispatcher.invoke(
						callback, 871404, HANDLER_STRINGS[6]);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							  Throwable error) {
			Logger.warn(HANDLER_STRINGS[0], HANDLER_STRINGS[1] + statusCode);
			retry(operation);
		}

		@Override
		public void onProgressData(byte[] responseBytes, int progress) {
			totalBytes = totalBytes + responseBytes.length;
			// Fraction of bytes received so far over the progress argument: three 1024-byte chunks
			// with progress 8192 give 3072 / 8192 = 0.375. A progress of 0 gives Infinity, because
			// this is double division.
			final double prog = (totalBytes / (double) progress);
			// Looked up per message by target ID, app key and message ID; with no registered
			// callback nothing is reported.
			final ProgressUpdateCallback progressCallback = ProgressCallbacks.getCallback(message.getTargetID(),
					message.getTargetAppKey(), message.getId());

			if (progressCallback != null) {
				Executor realExecutor;
				if (progressCallback.isRunInUIThread()) {
					realExecutor = TaskExecutor.uiExecutor;
				} else {
					realExecutor = TaskExecutor.backgroundExecutor;
				}
				TaskExecutor.submit(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						try {
							// Only increasing values reach the callback, so a task that runs late
							// with a smaller fraction is dropped.
							if (lastProgress < prog) {
								CallbackDispatcher.invokeWithArgs(true, progressCallback, 0, PROGRESS_STRINGS[2],
										new Object[]{prog});
								lastProgress = prog;
							}
						} catch (Throwable e) {
							Logger.error(PROGRESS_STRINGS[1], PROGRESS_STRINGS[0], e);
						}
						return null;
					}
				}, realExecutor);
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			// Operations matching HANDLER_STRINGS[3] and [4] skip the checksum; for the rest, a
			// mismatch takes the same retry path as an HTTP failure and counts toward the same
			// limit.
			MediaContent mediaContent = (MediaContent)message.getContent();
			if (!operation.equals(HANDLER_STRINGS[3]) && !operation.equals(HANDLER_STRINGS[4])
					&& !matchesChecksum(mediaContent, bytes)) {
				Logger.info(HANDLER_STRINGS[0], HANDLER_STRINGS[8]);
				retry(operation);
				return;
			}

			File saveFile = null;
			// Files are named by the last path segment of the media ID. A content type outside
			// these three cases leaves saveFile null, and the callback then receives null.
			switch (message.getContentType()) {
				case image:
					final ImageContent imageContent = (ImageContent) mediaContent;
					if (operation.equals(HANDLER_STRINGS[5])) {
						saveFile = MediaPaths.saveToFile(bytes, MediaPaths.getImageDir(message.getTargetType(),
								message.getTargetID(), message.getTargetAppKey()), StringHelper.lastPathSegment(mediaContent.getMediaID())
						);
						imageContent.setLocalPath(saveFile.getAbsolutePath());
					} else {
						saveFile = MediaPaths.saveToFile(bytes, MediaPaths.getThumbnailDir(message.getTargetType(),
								message.getTargetID(), message.getTargetAppKey()), StringHelper.lastPathSegment(mediaContent.getMediaID())
						);
						imageContent.setLocalThumbnailPath(saveFile.getAbsolutePath());
					}

					break;
				case voice:
					saveFile = MediaPaths.saveToFile(bytes, MediaPaths.getVoiceDir(message.getTargetType(), message.getTargetID(),
							message.getTargetAppKey()), StringHelper.lastPathSegment(mediaContent.getMediaID())
					);
					mediaContent.setLocalPath(saveFile.getAbsolutePath());
					break;
				case file:
					saveFile = MediaPaths.saveToFile(bytes, MediaPaths.getFileDir(message.getTargetType(), message.getTargetID(),
							message.getTargetAppKey()), StringHelper.lastPathSegment(mediaContent.getMediaID())
					);
					mediaContent.setLocalPath(saveFile.getAbsolutePath());
					break;
			}

			// set status to received first, then update message content
			notifyStatusChanged(message, MessageStatus.receive_success);
			notifyContentReceived(message, mediaContent);

			// runOnExecutor also decides how the completion callback is delivered: invokeWithArgs
			// with the true flag, or invokeWithResult.
			if (runOnExecutor) {
				CallbackDispatcher.invokeWithArgs(true, callback, 0, HANDLER_STRINGS[7], new Object[]{saveFile});
			} else {
				CallbackDispatcher.invokeWithResult(callback, 0, HANDLER_STRINGS[7], saveFile);
			}
		}
	}

	/**
	 * Operation codes 1, 2, 3 and 6 pick the image, thumbnail, voice or file directory, as passed
	 * by the four download methods. Returns false when the callback check fails, when the message
	 * is null or not media (reporting 871101), or when the target file already exists. Any other
	 * code leaves targetPath null, so a download is always needed.
	 */
	private static boolean isDownloadNeeded(Message2 message, DownloadCompletionCallback callback, int operation) {
		if (!CallbackDispatcher.checkCallback(STRINGS[18], callback)) {
			return false;
		}

		if (message == null || !(message.getContent() instanceof MediaContent)) {
			Logger.warn(STRINGS[12], STRINGS[19]);
			CallbackDispatcher.invoke(callback, 871101, STRINGS[14]);
			return false;
		} else {
			MediaContent content = (MediaContent)message.getContent();
			String targetPath =null;
			final String mediaId = content.getMediaID();
			switch (operation) {
				case 1: // image
					targetPath = MediaPaths.getImageDir(message.getTargetType(),
							message.getTargetID(), message.getTargetAppKey())
							+ File.separator + StringHelper.lastPathSegment(mediaId);
					break;
				case 2: // thumbnail
					targetPath = MediaPaths.getThumbnailDir(message.getTargetType(),
							message.getTargetID(), message.getTargetAppKey())
							+ File.separator + StringHelper.lastPathSegment(mediaId);
					break;
				case 3: // voice
					targetPath = MediaPaths.getVoiceDir(message.getTargetType(),
							message.getTargetID(), message.getTargetAppKey())
							+ File.separator + StringHelper.lastPathSegment(mediaId);
					break;

				case 6: // file
					targetPath = MediaPaths.getFileDir(message.getTargetType(),
							message.getTargetID(), message.getTargetAppKey())
							+ File.separator + StringHelper.lastPathSegment(mediaId);
					break;

				default:
					break;

			}

			// For an existing file, code 2 records it as the thumbnail path and every other code
			// as the main local path; then the message is updated and the file is reported as a
			// success.
			if (targetPath != null && new File(targetPath).exists()) {
				if (2 == operation) {
					((ImageContent)content).setLocalThumbnailPath(targetPath);
				} else {
					content.setLocalPath(targetPath);
				}
				notifyContentReceived(message, content);
				notifyStatusChanged(message, MessageStatus.receive_success);
				// media file exists, update the message and notify the callback.
				CallbackDispatcher.invokeWithArgs(true , callback, 0, STRINGS[20], new Object[]{new File(targetPath)});

				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Update the status of a received message in its conversation.
	 * @param message message which status changed
	 * @param status new status of message
	 * @return always true
	 */
	private static boolean notifyStatusChanged(Message2 message, MessageStatus status) {

		// Only messages with direction receive get a status change; sent messages keep their
		// status.
		if (message.getDirect() == MessageDirect.receive) {
			MessageListener conv = ConversationCache.getInstance().obtainConversation(message.getTargetType(),
					message.getTargetID(), message.getTargetAppKey());

            if (conv != null) {
                conv.updateStatus(message, status);
            }
		}

		return true;
	}

	/**
	 * Update the content of a message in its conversation.
	 * @return always true
	 */
	private static boolean notifyContentReceived(Message2 message, MessageContent content) {

		// Unlike the status update, the content update applies to messages of either direction.
		MessageListener conv = ConversationCache.getInstance().obtainConversation(message.getTargetType(),
				message.getTargetID(), message.getTargetAppKey());
        if (conv != null) {
            conv.updateContent(message, content);
        }

		return true;
	}

	/**
	 * Download thumbnail of image message from media server
	 * @param message message
	 * @param runOnExecutor whether the request is started on {@link #executor}
	 */
	public final void downloadThumbnail(Message2 message, DownloadCompletionCallback callback, boolean runOnExecutor) {
		if (!isDownloadNeeded(message, callback, 2)){
			return;
		}

		// Stored only after the early checks, so paths that returned already reported to the
		// passed callback without replacing the field.
		this.callback = callback;

		ImageContent imageContent = (ImageContent)message.getContent();
		String mediaId = imageContent.getMediaID();

		// The stored image size goes into the Options fields so calculateSampleSize can compare it
		// with 150 and return a divisor.
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = imageContent.getWidth();
        options.outHeight = imageContent.getHeight();
		int sampleSize = ImageUtils.calculateSampleSize(options, 150);

		// Integer division: a 1200x900 image with sample size 4 asks for 300x225, and 1001 / 4
		// would give 250.
		int width = options.outWidth / sampleSize;
		int height = options.outHeight / sampleSize;

		DownloadHandler handler =  new DownloadHandler(message, STRINGS[0]);
		handler.runOnExecutor = runOnExecutor;
		requestMedia(mediaId, message.getContentType(), true, width, height, handler);
	}

	/**
	 * Download image from media server
	 * @param message message
	 * @param runOnExecutor whether the request is started on {@link #executor}
	 */
	public final void downloadImage(Message2 message, DownloadCompletionCallback callback, boolean runOnExecutor) {
		if (!isDownloadNeeded(message, callback, 1)) {
			return;
		}

		this.callback = callback;
		ImageContent imageContent = (ImageContent) message.getContent();
		String mediaId = imageContent.getMediaID();
		DownloadHandler handler =  new DownloadHandler(message, STRINGS[1]);
		handler.runOnExecutor = runOnExecutor;
		requestMedia(mediaId,  message.getContentType(), false, 0, 0, handler );
	}
	
	/**
	 * Download voice from media server
	 * 
	 * @param message message
	 * @param runOnExecutor whether the request is started on {@link #executor}
	 */
	public final void downloadVoice(Message2 message, DownloadCompletionCallback callback, boolean runOnExecutor) {
		if (!isDownloadNeeded(message, callback, 3)) {
			return;
		}

		this.callback = callback;
		VoiceContent voiceContent = (VoiceContent) message.getContent();
		String mediaId = voiceContent.getMediaID(); 
		// STRINGS[3] is appended only to the requested ID; onSuccess names the saved file from the
		// content's own media ID, which lacks it.
		mediaId += (STRINGS[3]);
		DownloadHandler handler =  new DownloadHandler(message, STRINGS[2]);
		handler.runOnExecutor = runOnExecutor;
		requestMedia(mediaId,  message.getContentType(), false, 0, 0, handler );
	}	
	
	/**
	 * Download file from media server
	 * 
	 * @param message message
	 * @param runOnExecutor whether the request is started on {@link #executor}
	 */
	public final void downloadFile(Message2 message, DownloadCompletionCallback callback, boolean runOnExecutor) {
		if (!isDownloadNeeded(message, callback, 6)) {
			return;
		}

		this.callback = callback;
		FileContent fileContent = (FileContent) message.getContent();
		String mediaId = fileContent.getMediaID(); 
		DownloadHandler handler =  new DownloadHandler(message, STRINGS[4]);
		handler.runOnExecutor = runOnExecutor;
		// Files, like full images and voice, pass zero dimensions because requestMedia uses sizes
		// only for thumbnails.
		requestMedia(mediaId,  message.getContentType(), false, 0, 0, handler );
	}
}
