/*
 * A ConfirmDialog fixed to the log-out question that passes its tag through.
 */
package com.norlevel.view;

import android.app.Activity;

/**
 * 退出登录确认框，按钮与回调同 ConfirmDialog。
 */
public class ExitDialog extends ConfirmDialog {

	public ExitDialog(Activity context, Object tag) {
		super(context, "确定要退出当前账号么？", tag);
	}
}
