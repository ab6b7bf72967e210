// Stand-in for cn.jpush.im (JMessage IM SDK): the base of media contents.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's media content: the media file's id on the media server, its
 * checksum (a CRC-32, or 0 and a content hash) and where it was saved on this device.
 */
public abstract class MediaContent extends MessageContent {

	private final String mediaID;
	private final long crc;
	private final String hash;
	private String localPath;

	protected MediaContent(String mediaID, long crc, String hash) {
		this.mediaID = mediaID;
		this.crc = crc;
		this.hash = hash;
	}

	public String getMediaID() {
		return mediaID;
	}

	public long getCrc() {
		return crc;
	}

	public String getHash() {
		return hash;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
