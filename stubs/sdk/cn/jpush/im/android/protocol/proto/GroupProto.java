// Stand-in for cn.jpush.im (JMessage IM SDK): the protocol messages of groups.
package cn.jpush.im.android.protocol.proto;

/**
 * Stand-in for the IM service's protocol messages of groups.
 */
public class GroupProto {

	/** A group member's read position in a batch of messages (not used by this stand-in). */
	public static class Member {
	}
}
