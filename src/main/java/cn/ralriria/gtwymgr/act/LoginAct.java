/*
 * Collects a name and password and sends them with LoginRun under request id 16. On a 200 result
 * it stores the returned Users through DataInstance, sets RESULT_OK and finishes, so the caller
 * learns that login succeeded. The visitor link fills in fixed visitor credentials and runs the
 * same login path. The register link starts RegisterAct for a result, and a RESULT_OK from it is
 * passed straight back to this activity's caller. If the checkbox is unchecked, the database entry
 * is overwritten with blank values after a successful login.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ralriria.db.LoginDB;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.protocol.LURLInterface;
import cn.ralriria.protocol.LoginRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.SystemUtils;

public class LoginAct extends HttpLoginMyActBase implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult pick out the registration result.
	 */
	private final int ID_REGISTER = 32;
	
	private EditText userNameEdit, pwdEdit;
	
	private CheckBox checkbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		addViewFillInRoot(R.layout.act_login);
		addTextNav("登陆");
		hideNav();
		
		userNameEdit = (EditText) findViewById(R.id.usr_name_edit);
		pwdEdit = (EditText) findViewById(R.id.usr_pwd_edit);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		
		findViewById(R.id.login_find_password).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_vistor).setOnClickListener(this);

		View loginBtn = findViewById(R.id.btn);
		loginBtn.setOnClickListener(this);
		SystemUtils.pressEffect(loginBtn);
		
		// Prefills both fields with the credentials DataInstance currently holds, so a previous
		// login can be repeated with one tap.
		userNameEdit.setText(DataInstance.getInstance().getName());
		pwdEdit.setText(DataInstance.getInstance().getPwd());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn) {
			loginAction();
		} 
		else if(v.getId() == R.id.login_find_password){
			//找回密码
			Intent intent = new Intent(this, FindpwdAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(v.getId() == R.id.login_register){
			//注册
			Intent intent = new Intent(this, RegisterAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, ID_REGISTER);
		}
		else if(v.getId() == R.id.login_vistor){
			// Writes into the edit fields instead of building LoginRun directly, so loginAction's
			// checks and save2DB both read the same values.
			userNameEdit.setText("visitor");
			pwdEdit.setText("visitor");
			loginAction();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful registration closes the login screen; other results and other request
		// codes go to the base class.
		if (ID_REGISTER == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loginAction() {
		// Leading and trailing spaces are dropped before the emptiness checks and before the
		// values are sent.
		String name = userNameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		if (ParamsCheckUtils.isNull(name)) {
			showErrorToast("手机号不能为空");
			return;
		} else if (ParamsCheckUtils.isNull(pwd)) {
			showErrorToast("密码不能为空");
			return;
		}
		// The reply arrives in onHttpResult, which does not check the request id.
		quickHttpRequest(16, new LoginRun(name, pwd));
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase resultBean, Object extObj) {
		// Any code other than 200 leaves the activity open and only shows the server message.
		if (resultBean .isCODE_200()) {
			save2DB((LoginRun.LoginResultBean) resultBean);
			setResult(RESULT_OK);
			finish();
		}
		else if(resultBean .isCODE_801()){
			showErrorToast(resultBean .getMsg());
		}
		else{
			showErrorToast(resultBean .getMsg());
		}
	}

	private void save2DB(LoginRun.LoginResultBean resultBean) {
		// Re-reads the fields, trimmed the same way as in loginAction, so what the user typed is
		// saved rather than anything from the response.
		String name = userNameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();

		Users user = resultBean .getBody();
		DataInstance.getInstance().saveUser(name, pwd, user);
		
		// DataInstance keeps this session's user. Only the database copy is replaced, with empty
		// name and password, a fresh Users and the LURLInterface.isTest() flag.
		if (!checkbox .isChecked()) {
			LoginDB.getInstance().saveToDB("", "", new Users(), LURLInterface.isTest());
		}
	}
}
