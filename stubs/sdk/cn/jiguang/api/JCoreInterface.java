// Stand-in for cn.jiguang (JPush push SDK): the push core, giving the push connection's user id.
package cn.jiguang.api;

import java.util.Random;

/**
 * Stand-in for the push core: gives the user id of this process's push connection, made on
 * first use and kept. No connection is ever opened.
 */
public class JCoreInterface {

	private static long uid;

	public static synchronized long getUid() {
		if (uid == 0) {
			uid = 1 + new Random().nextInt(Integer.MAX_VALUE);
		}
		return uid;
	}
}
