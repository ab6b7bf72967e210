// Stand-in for cn.jpush.im (JMessage IM SDK): a voice message's content.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's voice content (a recording).
 */
public class VoiceContent extends MediaContent {

	public VoiceContent(String mediaID, long crc, String hash) {
		super(mediaID, crc, hash);
	}
}
