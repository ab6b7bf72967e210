/*
 * Checks the fields in order (old password, new password, then the confirmation) and stops at the
 * first problem with a toast. Only when all three pass is the change request sent. On success it
 * saves the signed-in name with the new password and the reply's body, then closes.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.protocol.LoginRun;
import cn.ralriria.protocol.UpdateUserPasswordRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;

/**
 * Change password: the old one, and the new one typed twice. The user is kept signed in with the
 * new password.
 */
public class PwdChangeAct extends HttpLoginMyActBase implements View.OnClickListener {

	private static final int ID_CHANGE = 16;

	private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		addTextNav("修改密码");
		addViewFillInRoot(R.layout.act_pwd_change);
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		confirmPwdEdit = (EditText) findViewById(R.id.confirm_pwd_edit);
		findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPwd = oldPwdEdit.getText().toString().trim();
		// Both values are trimmed, so leading or trailing spaces are never part of a password sent
		// or saved.
		String newPwd = newPwdEdit.getText().toString().trim();
		if (ParamsCheckUtils.isNull(oldPwd)) {
			showErrorToast("原密码不能为空");
			return;
		} else if (ParamsCheckUtils.isNull(newPwd)) {
			showErrorToast("新密码不能为空");
			return;
		} else if (!newPwd.equals(confirmPwdEdit.getText().toString().trim())) {
			showErrorToast("两次输入的新密码不一致");
			return;
		}
		quickHttpRequest(ID_CHANGE, new UpdateUserPasswordRun(oldPwd, newPwd));
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object extObj) {
		if (resultBean.isCODE_200()) {
			DataInstance data = DataInstance.getInstance();
			// The new password is read back from the field when the reply arrives, so the field
			// must still hold the value that was sent.
			data.saveUser(data.getName(), newPwdEdit.getText().toString().trim(),
					((LoginRun.LoginResultBean) resultBean).getBody());
			showSuccessToast(resultBean.getMsg());
			finish();
		} else {
			showErrorToast(resultBean.getMsg());
		}
	}
}
