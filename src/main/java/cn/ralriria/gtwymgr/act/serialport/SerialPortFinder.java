/*
 * Lists /dev entries whose names start with a known serial prefix and returns their full paths
 * sorted; nothing is opened or checked beyond the name.
 */
package cn.ralriria.gtwymgr.act.serialport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找串口设备：/dev 下的串口设备文件
 */
public class SerialPortFinder {

	/** 串口设备文件名的前缀：普通串口、USB转串口、USB CDC、MTK 与高通的串口 */
	private static final String[] PREFIXES = { "ttyS", "ttyUSB", "ttyACM", "ttyMT", "ttyHS" };

	/**
	 * 所有串口设备的路径（按名称排序），如 /dev/ttyS0；没有时为空数组
	 */
	public String[] getAllDevicesPath() {
		List<String> paths = new ArrayList<String>();
		// listFiles returns null when /dev cannot be read, which leads to an empty array.
		File[] files = new File("/dev").listFiles();
		if (files != null) {
			for (File file : files) {
				for (String prefix : PREFIXES) {
					if (file.getName().startsWith(prefix)) {
						paths.add(file.getAbsolutePath());
						// The break stops a name that matches two prefixes from being added twice.
						break;
					}
				}
			}
		}
		// Plain string order, so /dev/ttyS10 sorts before /dev/ttyS2.
		Collections.sort(paths);
		return paths.toArray(new String[paths.size()]);
	}
}
