// Stand-in for cn.jpush.im (JMessage IM SDK): the media folders.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the IM service's media folders: one folder per kind of media and conversation,
 * under the app's files folder.
 */
public class MediaPaths {

	private static String dir(String kind, ConversationType type, String targetId, String appKey) {
		return new File(ImContext.context.getFilesDir(), "im/" + type + "/" + targetId + "_" + appKey + "/" + kind).getPath();
	}

	public static String getImageDir(ConversationType type, String targetId, String appKey) {
		return dir("images", type, targetId, appKey);
	}

	public static String getThumbnailDir(ConversationType type, String targetId, String appKey) {
		return dir("thumbnails", type, targetId, appKey);
	}

	public static String getVoiceDir(ConversationType type, String targetId, String appKey) {
		return dir("voice", type, targetId, appKey);
	}

	public static String getFileDir(ConversationType type, String targetId, String appKey) {
		return dir("files", type, targetId, appKey);
	}

	/** Writes the bytes to the named file in the folder; null if that fails. */
	public static File saveToFile(byte[] data, String dir, String name) {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file;
		} catch (IOException e) {
			Logger.error("MediaPaths", "cannot save " + file, e);
			return null;
		}
	}
}
