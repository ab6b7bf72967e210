/*
 * Hands the picture area, the camera launch and activity results to one lazily created
 * PopMenuUtils bound to this activity, so the grid and the camera result share its saved photo
 * path.
 */
package com.norlevel.imgutils;

import android.content.Intent;
import android.view.View;

import com.norlevel.actbase.HttpLoginMyActBase;

/**
 * 带图片选择区的界面基类：InitBitmapView() 给出图片区（见 PopMenuUtils），所选图片在共享列表
 * BitmapDataListInstanceUtils 中，拍照结果在 onActivityResult 里收下。
 */
public abstract class MyBaseBitmapAct extends HttpLoginMyActBase {

	private PopMenuUtils utils = null;

	private PopMenuUtils getUtils() {
		// 子类可能走 onCreate(Bundle, boolean)，所以用到时才创建
		if (utils == null) {
			utils = new PopMenuUtils(this);
		}
		return utils;
	}

	/**
	 * 生成图片区，放进自己的布局
	 */
	public View InitBitmapView() {
		return getUtils().InitBitmapView();
	}

	/**
	 * 打开相机拍一张加入图片区；子类可改成自己的拍照处理
	 */
	public void takePhoto() {
		getUtils().takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getUtils().onBitmapUtilsMyActivityResult(requestCode, resultCode, data);
		// The picker sees the result first, and the base class then still receives it for its own
		// request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
