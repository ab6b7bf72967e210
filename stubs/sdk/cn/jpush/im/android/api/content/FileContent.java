package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's file content.
 */
public class FileContent extends MediaContent {

	public FileContent(String mediaID, long crc, String hash) {
		super(mediaID, crc, hash);
	}
}
