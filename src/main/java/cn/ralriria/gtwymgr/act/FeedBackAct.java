/*
 * A feedback form: the submit button sends the trimmed text of edit1 as a FeedbackRun. A 200 reply
 * shows a thank-you toast and closes the screen. Any other reply shows the server message and
 * leaves the text in place for another try.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.FeedbackRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;

/** 意见反馈 */
public class FeedBackAct extends HttpLoginMyActBase implements OnClickListener {
	private final int ID_SUBMIT = 16;
	private EditText edit1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("意见反馈");
		addViewFillInRoot(R.layout.act_feedback);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		edit1 = (EditText) findViewById(R.id.edit1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The text is trimmed before the check, so input of only spaces is rejected. The same
			// trimmed text is what gets sent.
			if (ParamsCheckUtils.isNull(edit1.getText().toString().trim())) {
				showErrorToast("请填写内容");
				return;
			} else {
				quickHttpRequest(ID_SUBMIT, new FeedbackRun(edit1.getText().toString().trim()));
			}
			break;
		}
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase bnb, Object params) {
		// Only the ID_SUBMIT response is handled; other request ids are ignored.
		if (ID_SUBMIT == requestId) {
			if (bnb.isCODE_200()) {
				showSuccessToast("谢谢您保贵的意见");
				finish();
			} else {
				showErrorToast(bnb.getMsg());
			}
		}
	}
}
