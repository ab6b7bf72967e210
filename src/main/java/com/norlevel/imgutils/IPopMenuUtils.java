/*
 * Implementations hand out the view once; setMaxPic and setNumColumns tune it, and the host
 * activity feeds camera results back through onBitmapUtilsMyActivityResult.
 */
package com.norlevel.imgutils;

import android.content.Intent;
import android.view.View;

/**
 * 图片选择区：显示共享图片列表中的图片和一个添加按钮，添加时可拍照或从相册选。
 */
public interface IPopMenuUtils {

	/**
	 * 生成图片区的视图，由调用方放进自己的布局
	 */
	View InitBitmapView();

	/**
	 * 最多几张图片，到数后不再显示添加按钮
	 */
	void setMaxPic(int max);

	void setNumColumns(int numColumns);

	/**
	 * 宿主界面须把 onActivityResult 转到这里，拍的照片才会加入列表
	 */
	void onBitmapUtilsMyActivityResult(int requestCode, int resultCode, Intent data);
}
