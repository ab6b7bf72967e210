// Stand-in for cn.jpush.im (JMessage IM SDK): a file message's content.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's file content.
 */
public class FileContent extends MediaContent {

	public FileContent(String mediaID, long crc, String hash) {
		super(mediaID, crc, hash);
	}
}
