/*
 * Builds a multi-line EditText above MyDialog's button bar. OK trims the text; if it is not empty,
 * the dialog dismisses and calls onEditOKItem with it, and if it is empty a toast is shown and the
 * dialog stays open. The cancel button just dismisses, with no callback.
 */
package com.norlevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralriria.gtwymgr.act.R;

/**
 * 填写原因的对话框：一个输入框和“取消”“确定”。确定时内容不能为空，非空则关闭并回调所填文字。
 */
public class DialogEdit extends MyDialog implements View.OnClickListener {

	public interface OnDialogEditOKListener {
		void onEditOKItem(String msg);
	}

	private OnDialogEditOKListener l = null;
	private EditText edit;
	private TextView btnOK;

	public DialogEdit(Activity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edit = new EditText(getContext());
		// A fixed id lets the framework save and restore the typed text with the dialog's view
		// state.
		edit.setId(R.id.edit);
		edit.setHint("请输入原因");
		edit.setMinLines(3);
		edit.setGravity(Gravity.TOP);
		LinearLayout content = new LinearLayout(getContext());
		content.setPadding(dp(16), dp(16), dp(16), 0);
		content.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btnOK = setContentWithButtons(content, this);
		btnOK.setId(R.id.ok);
	}

	@Override
	public void onClick(View v) {
		if (v != btnOK) {
			// dismiss rather than cancel, so a cancel listener would not run for this button.
			dismiss();
			return;
		}
		// Spaces at both ends are removed, so whitespace-only input counts as empty, and the
		// listener receives the trimmed text.
		String text = edit.getText().toString().trim();
		if (text.isEmpty()) {
			Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		dismiss();
		if (l != null) {
			l.onEditOKItem(text);
		}
	}

	public void setOnDialogEditOKListener(OnDialogEditOKListener l) {
		this.l = l;
	}
}
