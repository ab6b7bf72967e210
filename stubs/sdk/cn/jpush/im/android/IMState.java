// Stand-in for cn.jpush.im (JMessage IM SDK): the signed-in user and no-disturb switch.
package cn.jpush.im.android;

import cn.jiguang.api.JCoreInterface;

/**
 * Stand-in for the IM service's session state: the signed-in user (the push connection's user)
 * and the global no-disturb switch that a sync sets.
 */
public class IMState {

	static volatile int globalNoDisturb;

	public static long getCurrentUid() {
		return JCoreInterface.getUid();
	}

	public static void setGlobalNoDisturb(int noDisturb) {
		globalNoDisturb = noDisturb;
	}
}
