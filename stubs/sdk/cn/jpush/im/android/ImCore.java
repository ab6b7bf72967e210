// Stand-in for cn.jpush.im (JMessage IM SDK): the core settings (user, notify mode).
package cn.jpush.im.android;

/**
 * Stand-in for the IM service's core settings: the signed-in user and how new messages notify
 * (mode 1 is quiet, set by the global no-disturb switch; flags 1 sound, 2 vibration, 4 light).
 */
public class ImCore {

	private static final int NOTIFY_FLAGS = 1 | 2 | 4;

	public static long getUid() {
		return IMState.getCurrentUid();
	}

	public static int getNotifyMode() {
		return IMState.globalNoDisturb;
	}

	public static int getNotifyFlags() {
		return NOTIFY_FLAGS;
	}
}
