// Stand-in for cn.jpush.im (JMessage IM SDK): a text message's content.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's text content.
 */
public class TextContent extends MessageContent {

	private final String text;

	public TextContent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
