// Stand-in for cn.jpush.im (JMessage IM SDK): the kinds of message content.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the IM service's type of a message's content.
 */
public enum ContentType {
	text, image, voice, location, video, file, prompt, custom
}
