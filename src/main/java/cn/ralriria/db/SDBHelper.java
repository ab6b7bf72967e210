/*
 * Builds a folder path on external storage named after this class's package, and creates the
 * folders if they are missing; createSDDIR appends the given id to that path. DB_DIR is only set
 * after createSD_DIRS has run.
 */
package cn.ralriria.db;

import android.os.Environment;

import java.io.File;

public class SDBHelper {

	private static String DB_DIR;
	
	public static String createSDDIR(String sid) {
		createSD_DIRS();
		
		return DB_DIR + sid;
	}
	
	public static String createSD_DIRS(){
		DB_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + SDBHelper.class.getPackage().getName() + File.separator;
		// If storage is not mounted, waits 500 ms once and then tries to create the folder anyway.
		if(!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){		
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} // 判断SD卡是否插入
		// 获取Sd卡的目录
		File fdir = new File(DB_DIR);
		if (!fdir.exists()) {
			fdir.mkdirs(); // 创建文件夹
		}
		
		return DB_DIR;
	}
	
}
