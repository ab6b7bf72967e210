// Stand-in for cn.jpush.im (JMessage IM SDK): an image message's content.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's image content: an image and its thumbnail.
 */
public class ImageContent extends MediaContent {

	private final int width;
	private final int height;
	private String localThumbnailPath;

	public ImageContent(String mediaID, long crc, String hash, int width, int height) {
		super(mediaID, crc, hash);
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setLocalThumbnailPath(String localThumbnailPath) {
		this.localThumbnailPath = localThumbnailPath;
	}
}
