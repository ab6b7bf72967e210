package com.norlevel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

/**
 * Dialog without a title bar, which the app's dialogs build on.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Width and height in pixels of dp. */
	protected final int dp(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Shows content above a 取消 / 确定 bar whose buttons both call listener. Returns the 确定 button.
	 */
	protected final TextView setContentWithButtons(View content, View.OnClickListener listener) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth(dp(280));
		root.addView(content);
		LinearLayout bar = new LinearLayout(getContext());
		addButton(bar, "取消").setOnClickListener(listener);
		TextView btnOK = addButton(bar, "确定");
		btnOK.setOnClickListener(listener);
		root.addView(bar);
		setContentView(root);
		return btnOK;
	}

	private TextView addButton(LinearLayout bar, String text) {
		TextView btn = new TextView(getContext());
		btn.setText(text);
		btn.setTextSize(16);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(getContext().getColor(R.color.link));
		bar.addView(btn, new LinearLayout.LayoutParams(0, dp(44), 1));
		return btn;
	}
}
