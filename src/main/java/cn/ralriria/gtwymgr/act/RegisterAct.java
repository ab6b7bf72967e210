/*
 * Runs the sign-up screen. It loads the hospital list on open and lets the user pick a hospital,
 * then one of that hospital's departments, from popup lists. It also sends an SMS code, with a
 * 60-second countdown before another can be asked for. At submit it checks the form and posts a
 * registration request. Picked IDs go into the shared register request as they are chosen, while
 * typed fields are copied in only at submit. Every response comes back through onHttpResult, told
 * apart by request ID.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Departments;
import cn.ralriria.entity.Hospitals;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.FetchDepartmentsRun;
import cn.ralriria.protocol.FetchDepartmentsRun.FetchDepartmentResultBean;
import cn.ralriria.protocol.FetchHospitalsRun;
import cn.ralriria.protocol.FetchHospitalsRun.FetchHospitalsResultBean;
import cn.ralriria.protocol.LoginRun.LoginResultBean;
import cn.ralriria.protocol.RegisteUserRun;
import cn.ralriria.protocol.RegisteUserRun.RequestStruct;
import cn.ralriria.protocol.SmsRun;

import com.norlevel.actbase.HttpMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;
import com.norlevel.view.PopupDialog.OnDialogItemListener;

/****
 * 注册
 */
public class RegisterAct extends HttpMyActBase implements OnClickListener {
	
	/**
	 * Request IDs passed to quickHttpRequest so onHttpResult can tell which response has arrived.
	 */
	private final int ID_GET_HOSPTIALS = 16;
	private final int ID_GET_DEPARTMENTS = 17;
	private final int ID_Register = 18;
	private final int ID_Login = 19;
	private final int ID_SMS = 20;
	
	
	/**
	 * Null until the matching fetch succeeds; the department one is also reset to null on every
	 * new hospital pick, which blocks the department picker until that hospital's list arrives.
	 */
	private FetchHospitalsResultBean fetchHospitalsResultBean;
	private FetchDepartmentResultBean fetchDepartmentResultBean;
	
	private EditText userMobile, userRealName, userHospital, UserDepartment, MobileCode, InviteCode, Password;
	private TextView btnMobile;

	/**
	 * Filled in two stages: hospital and department IDs from the pickers, the rest in nextAction
	 * just before sending.
	 */
	private RequestStruct register = new RequestStruct();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("注册");
		addViewFillInRoot(R.layout.act_register1);
		userMobile = (EditText) findViewById(R.id.userMobile);
		userRealName = (EditText) findViewById(R.id.userRealName);
		userHospital = (EditText) findViewById(R.id.userHospital);
		UserDepartment = (EditText) findViewById(R.id.UserDepartment);
		MobileCode = (EditText) findViewById(R.id.mobileCode);
		InviteCode = (EditText) findViewById(R.id.InviteCode);
		Password = (EditText) findViewById(R.id.Password);
		
		btnMobile = (TextView)findViewById(R.id.btnMobile);

		userHospital.setOnClickListener(this);
		UserDepartment.setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		findViewById(R.id.btnMobile).setOnClickListener(this);
		// Loads the hospital list at once, since the hospital picker reads it.
		onRefresh();
	}
	
	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GET_HOSPTIALS, new FetchHospitalsRun());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handlerMobile != null) {
			// Drops a pending countdown tick so the handler does not update the button after the
			// screen is gone.
			handlerMobile.removeMessages(1);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn) {
			nextAction();
			return;
		}
		
		if (v.getId() == R.id.btnMobile) {
			// A countdown above zero means a code was just sent, so taps are ignored until it
			// reaches zero.
			if(timeCount<=0){
				mobileCodeAction();
			}
		}

		if (v.getId() == R.id.userHospital) {
			PopupDialog dialog = new PopupDialog(this, null, fetchHospitalsResultBean.getHospitalsToStr());
			dialog.show();
			dialog.setOnDialogItemListener(new OnDialogItemListener() {

				@Override
				public void onDialogItem(int position, Object data) {
					Hospitals hospital = fetchHospitalsResultBean.getHospitalsByIdx(position);
					register.setHospitalId(hospital.getHospitalId());
					userHospital.setText(hospital.getName());
					// A department of the hospital picked before no longer holds.
					register.setDepartmentId(null);
					UserDepartment.setText("");
					fetchDepartmentResultBean = null;
					// The department list depends on the chosen hospital, so it is fetched again
					// for each pick.
					quickHttpRequest(ID_GET_DEPARTMENTS, new FetchDepartmentsRun(hospital.getHospitalId()));
				}
			});
			return;
		}

		if (v.getId() == R.id.UserDepartment) {
			// Needs both a hospital name on screen and a loaded department list; the list is null
			// while a fetch is pending or after a new hospital pick.
			if (ParamsCheckUtils.isNull(userHospital) || fetchDepartmentResultBean == null) {
				showErrorToast("请先选您所在的项目");
				return;
			}

			PopupDialog dialog = new PopupDialog(this, null, fetchDepartmentResultBean.getDepartmentsToStr());
			dialog.show();
			dialog.setOnDialogItemListener(new OnDialogItemListener() {

				@Override
				public void onDialogItem(int position, Object data) {
					Departments department = fetchDepartmentResultBean.getDepartmentsByIdx(position);
					register.setDepartmentId(department.getDepartmentId());
					UserDepartment.setText(department.getName());
				}
			});
		}
	}
	
	private void mobileCodeAction(){
		String mobile = userMobile.getText().toString().trim();
		if (ParamsCheckUtils.isNull(mobile)) {
			showErrorToast("手机号不能为空");
			return;
		}
		
		quickHttpRequest(ID_SMS, new SmsRun(mobile));
	}

	private void nextAction() {

		String mobile = userMobile.getText().toString().trim();
		String realName = userRealName.getText().toString().trim();
		String hospitalName = userHospital.getText().toString().trim();
		String UserDepartments = UserDepartment.getText().toString().trim();
		String invitecode = InviteCode.getText().toString().trim();
		String mobileCode = MobileCode.getText().toString().trim();
		String Password1 = Password.getText().toString().trim();
		
		// Checks stop at the first empty field, so only one message shows; hospital and department
		// are checked by their shown names, their IDs having been set by the pickers.
		if (ParamsCheckUtils.isNull(realName)) {
			showErrorToast("真实姓名必须要填写");
			return;
		}

		if (ParamsCheckUtils.isNull(Password1)) {
			showErrorToast("密码填写");
			return;
		}
		if (ParamsCheckUtils.isNull(mobile)) {
			showErrorToast("手机号不能为空");
			return;
		}
		if (ParamsCheckUtils.isNull(mobileCode)) {
			showErrorToast("手机号验证码不能为空");
			return;
		}

		if (ParamsCheckUtils.isNull(hospitalName)) {
			showErrorToast("所在项目必须要填写");
			return;
		}

		if (ParamsCheckUtils.isNull(UserDepartments)) {
			showErrorToast("所在科室必须要填写");
			return;
		}

		if (ParamsCheckUtils.isNull(invitecode)) {
			showErrorToast("邀请码不能为空");
			return;
		}
		
		// Values are stored trimmed, the same way save2DB reads them later.
		register.setPassword(Password1);
		register.setMobile(mobile);
		register.setRealname(realName);
		register.setInviteCode(invitecode);
		register.setMobileCode(mobileCode);

		quickHttpRequest(ID_Register, new RegisteUserRun(register));
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {
		 if(id == ID_GET_HOSPTIALS){
			if (result.isCODE_200()) {
				fetchHospitalsResultBean = (FetchHospitalsResultBean) result;
			} else {
				showErrorToast(result.getMsg());
				// Without the hospital list nothing can be picked, so the screen closes.
				finish();
			}
			return;
		}
		
		 if (ID_SMS == id) {
				if (result.isCODE_200()) {
					showSuccessToast(result.getMsg());
					// Example: 60 is shown now, then each one-second tick lowers it, 59, 58 … 1,
					// and the tick that reaches 0 restores the button text, about 60 seconds in
					// all.
					timeCount = 60;
					btnMobile.setText("当前剩余"+timeCount+"秒");
					handlerMobile.sendEmptyMessageDelayed(1, 1000);
					
				} else {
					showErrorToast(result.getMsg());
				}
			}

		if (id == ID_GET_DEPARTMENTS) {
			if (result.isCODE_200()) {
				fetchDepartmentResultBean = (FetchDepartmentResultBean) result;
			} else {
				// Clearing the hospital name makes the department picker refuse to open until a
				// hospital is chosen again.
				userHospital.setText("");
				showErrorToast(result.getMsg());
			}
			return;
		}
		
		if(id == ID_Register){
			if(result.isCODE_200()){
				// The registration response is read as a login result, and its body is the user
				// saved locally; RESULT_OK then tells the caller it worked.
				save2DB((LoginResultBean)result);
				setResult(RESULT_OK);
				finish();
				showSuccessToast(result.getMsg());
			}else{
				showErrorToast(result.getMsg());
			}
			return;
		}
	}

	/****
	 * 保存到数据库
	 * @param resultBean
	 */
	private void save2DB(LoginResultBean resultBean){
		// Takes mobile and password from the input fields with the same trimming used at submit,
		// so they match what was sent.
		String username = userMobile.getText().toString().trim();
		String password = Password.getText().toString().trim();
		Users user = resultBean.getBody();
		DataInstance.getInstance().saveUser(username,password,user);
	}
	
	
	/****
	 * 时间
	 */
	private int timeCount = 0;
	/**
	 * Created with the main thread's looper, so it may set the button text; each message with what
	 * 1 is one second of countdown.
	 */
	private final Handler handlerMobile = new Handler(){
		 
	    @Override
	    public void handleMessage(Message msg) {
	    	timeCount--;
			if(timeCount>0){
				// Schedules the next tick only while time remains, so the chain stops by itself at
				// zero.
				btnMobile.setText("当前剩余"+timeCount+"秒");
				handlerMobile.sendEmptyMessageDelayed(1, 1000);	
			}else{
				btnMobile.setText("获取验证码");
			}
	    }
	};
	
}
