/*
 * Builds its content in onCreate from a message TextView and MyDialog's button bar. The OK button
 * dismisses the dialog and calls onOKItem. The cancel button, the back key and outside taps all go
 * through cancel, so the single cancel listener calls onCancelItem. Both callbacks receive the tag
 * passed to the constructor.
 */
package com.norlevel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

/**
 * 确认对话框：一句提示和“取消”“确定”两个按钮。确定回调 onOKItem，取消（含返回键、点外面）
 * 回调 onCancelItem，都带上构造时给的对象。
 */
public class ConfirmDialog extends MyDialog implements View.OnClickListener {

	public interface OnDialogOKListener {
		void onOKItem(Object tag);

		void onCancelItem(Object tag);
	}

	private OnDialogOKListener l = null;
	private final String msg;
	private final Object tag;
	private TextView btnOK;

	public ConfirmDialog(Activity context, String msg, Object tag) {
		super(context);
		this.msg = msg;
		this.tag = tag;
		// Registered here so cancels that do not pass through onClick also reach the listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (l != null) {
					l.onCancelItem(ConfirmDialog.this.tag);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(getContext());
		tv.setText(msg);
		tv.setTextSize(16);
		tv.setTextColor(getContext().getColor(R.color.text_main));
		tv.setPadding(dp(20), dp(24), dp(20), dp(24));
		btnOK = setContentWithButtons(tv, this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// dismiss rather than cancel, so the cancel listener does not also fire for OK.
			dismiss();
			if (l != null) {
				l.onOKItem(tag);
			}
		} else {
			cancel();
		}
	}

	public void setOnDialogOKListener(OnDialogOKListener l) {
		this.l = l;
	}
}
