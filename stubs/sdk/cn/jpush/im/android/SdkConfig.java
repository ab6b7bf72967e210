// Stand-in for cn.jpush.im (JMessage IM SDK): its configuration (media path resolver).
package cn.jpush.im.android;

/**
 * Stand-in for the IM service's configuration: the key and code that the media path resolver
 * is built with.
 */
public class SdkConfig {

	public static String resolverKey = "";
	public static int resolverCode = 0;
}
