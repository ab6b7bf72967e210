/*
 * Reads one account name, rejects it when blank, and posts a reset request. The server's message
 * is shown whether or not the reset succeeds, and only a success closes the screen.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.protocol.ResetPasswordRun;

import com.norlevel.actbase.HttpMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;

/**
 * Find password: the server resets the password of the given account and sends it to its owner.
 */
public class FindpwdAct extends HttpMyActBase implements View.OnClickListener {

	private static final int ID_RESET = 16;

	private EditText userNameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		addTextNav("找回密码");
		addViewFillInRoot(R.layout.act_findpwd);
		userNameEdit = (EditText) findViewById(R.id.usr_name_edit);
		findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so an entry of only spaces counts as empty and is stopped before any
		// request is sent.
		String name = userNameEdit.getText().toString().trim();
		if (ParamsCheckUtils.isNull(name)) {
			showErrorToast("手机号不能为空");
			return;
		}
		quickHttpRequest(ID_RESET, new ResetPasswordRun(name));
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object extObj) {
		if (resultBean.isCODE_200()) {
			showSuccessToast(resultBean.getMsg());
			finish();
		} else {
			showErrorToast(resultBean.getMsg());
		}
	}
}
