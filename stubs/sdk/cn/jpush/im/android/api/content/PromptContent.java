// Stand-in for cn.jpush.im (JMessage IM SDK): a prompt (notice) content.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's prompt content (a notice shown in a conversation).
 */
public class PromptContent extends MessageContent {

	private final String promptText;

	public PromptContent(String promptText) {
		this.promptText = promptText;
	}

	public String getPromptText() {
		return promptText;
	}
}
