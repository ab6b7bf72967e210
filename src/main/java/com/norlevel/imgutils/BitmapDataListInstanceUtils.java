/*
 * Holds one process-wide FileItem list, created eagerly and handed out by reference.
 */
package com.norlevel.imgutils;

import java.util.List;
import java.util.Vector;

/**
 * 全应用共用的一份已选图片列表（单例）。选图、拍照、看图和上传的界面都读写它，所以每个界面
 * 进出时自己清空。上传线程也会读它，故用同步的列表。
 */
public class BitmapDataListInstanceUtils {

	private static final BitmapDataListInstanceUtils instance = new BitmapDataListInstanceUtils();

	private final List<FileItem> list = new Vector<FileItem>();

	public static BitmapDataListInstanceUtils getRefInstance() {
		return instance;
	}

	/**
	 * 列表本身（不是副本），改动直接生效
	 */
	public List<FileItem> getListRef() {
		return list;
	}

	/**
	 * 同一路径已在列表中时不再重复加入
	 */
	public void add(FileItem item) {
		// Duplicates are judged by equal local path, so two FileItem objects for the same file
		// count as one, and the one added first is kept.
		for (FileItem it : list) {
			if (it.getFileLocalPath().equals(item.getFileLocalPath())) {
				return;
			}
		}
		list.add(item);
	}

	public void clear() {
		list.clear();
	}
}
