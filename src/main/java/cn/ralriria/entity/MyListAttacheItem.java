/*
 * Holds one attachment's local path and media type; the size is not stored but read fresh from the
 * file on disk at each call.
 */
package cn.ralriria.entity;

import java.io.File;

/**
 * 工单附件列表中的一项：本地文件路径和类型（1 图片，2 语音，3 视频）。
 */
public class MyListAttacheItem {

	private String path = "";
	private int type;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 文件大小，单位 KB（按文件当前长度算，文件不存在时为0）
	 */
	public long getSize() {
		// Integer division rounds down, so a 1500-byte file reports 1 and anything under 1024
		// bytes reports 0.
		return new File(path).length() / 1024;
	}
}
