// Stand-in for cn.jpush.im (JMessage IM SDK): the context holder (app, open chat).
package cn.jpush.im.android;

import android.content.Context;

/**
 * Stand-in for the IM service's context holder: the application it runs in and the key of the
 * chat that is open on screen (no notification is shown for it).
 */
public class ImContext {

	public static Context context;
	public static String currentChatKey;
}
