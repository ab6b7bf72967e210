package com.norlevel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
		float dp = getContext().getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth((int) (280 * dp));
		TextView tv = new TextView(getContext());
		tv.setText(msg);
		tv.setTextSize(16);
		tv.setTextColor(getContext().getColor(R.color.text_main));
		tv.setPadding((int) (20 * dp), (int) (24 * dp), (int) (20 * dp), (int) (24 * dp));
		root.addView(tv);
		LinearLayout bar = new LinearLayout(getContext());
		TextView btnCancel = addButton(bar, "取消", dp);
		btnOK = addButton(bar, "确定", dp);
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		root.addView(bar);
		setContentView(root);
	}

	private TextView addButton(LinearLayout bar, String text, float dp) {
		TextView btn = new TextView(getContext());
		btn.setText(text);
		btn.setTextSize(16);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(getContext().getColor(R.color.link));
		bar.addView(btn, new LinearLayout.LayoutParams(0, (int) (44 * dp), 1));
		return btn;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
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
