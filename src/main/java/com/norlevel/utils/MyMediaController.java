/*
 * Extends the system MediaController so that, while a back-key listener is set, back events go to
 * that listener instead of the controller.
 */
package com.norlevel.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * 播放控制条。系统控制条显示时会吃掉返回键（只把自己藏起来），这里把返回键交给监听者，
 * 播放界面借此直接关闭。
 */
public class MyMediaController extends MediaController {

	public interface OnBackKeyListener {
		void onBackKey();
	}

	private OnBackKeyListener onBackKeyListener = null;

	public MyMediaController(Context context) {
		super(context);
	}

	public void setOnBackKeyListener(OnBackKeyListener l) {
		onBackKeyListener = l;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && onBackKeyListener != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackKeyListener.onBackKey();
			}
			// The down event is consumed too, so none of the back press reaches MediaController;
			// other keys, and back without a listener, fall through to it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
