/*
 * Starts the system camera with an output file in the app's external Pictures folder and returns
 * that file's path, so the caller can read the photo when the result comes back.
 */
package com.norlevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调系统相机拍照，照片存到应用自己的图片目录。
 */
public class TakePhotosUtils {

	/**
	 * 打开相机；返回照片将写入的路径，拍成与否看 act 的 onActivityResult(requestCode) 是否 RESULT_OK
	 */
	public static String takePhoto(Activity act, int requestCode) {
		File dir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Creates the folder if it is missing, since the camera writes straight into the file.
		dir.mkdirs();
		// The millisecond timestamp in the name keeps photos taken at different times from
		// overwriting each other.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// file:// 地址能交给相机，是因为 MyApplet 放开了 StrictMode 的 VmPolicy
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		act.startActivityForResult(intent, requestCode);
		return file.getAbsolutePath();
	}
}
