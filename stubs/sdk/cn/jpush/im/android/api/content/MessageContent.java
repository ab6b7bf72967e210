// Stand-in for cn.jpush.im (JMessage IM SDK): the base of message contents.
package cn.jpush.im.android.api.content;

/**
 * Stand-in for the IM service's message content: the base of every kind of content.
 */
public abstract class MessageContent {
}
