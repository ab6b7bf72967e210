/*
 * Immutable pair of a device path and a baud rate, the rate kept as the text it was given.
 */
package cn.ralriria.gtwymgr.act.serialport;

/**
 * 串口设备：设备文件路径与波特率
 */
public class Device {

	private String path;
	private String baudrate;

	public Device(String path, String baudrate) {
		this.path = path;
		this.baudrate = baudrate;
	}

	public String getPath() {
		return path;
	}

	public String getBaudrate() {
		return baudrate;
	}
}
