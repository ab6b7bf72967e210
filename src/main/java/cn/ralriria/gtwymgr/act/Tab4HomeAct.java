/*
 * Shows the user's profile and settings tab. Name, role and avatar are reloaded from the shared
 * user data on every resume, and one click handler routes each button to its action. The buttons
 * open the about, feedback, profile and password screens, toggle the stored landscape preference,
 * check for an update, or log out. The update check is an HTTP request whose reply arrives in
 * onHttpResult. Logging out clears saved data and restarts from the splash screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralriria.db.LandscapeDB;
import cn.ralriria.db.LoginDB;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.utils.ForceUpdateUtils;
import cn.ralriria.protocol.NewAppRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.tab.HttpMyActTabChildBase;
import com.norlevel.utils.MyDeviceBaseUtils;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.CircleImageView;
import com.norlevel.view.ConfirmDialog;
import com.norlevel.view.ExitDialog;
import com.norlevel.view.PhotoDialog;

public class Tab4HomeAct extends HttpMyActTabChildBase implements View.OnClickListener {
	private CircleImageView photo;
	private TextView nickname;
	private TextView role;
	private ExitDialog exitPop;
	private PhotoDialog photoDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addViewFillInRoot(R.layout.act_tab3);
		
		findViewById(R.id.modifyAction).setOnClickListener(this);
		findViewById(R.id.pwdAction).setOnClickListener(this);
		findViewById(R.id.aboutAction).setOnClickListener(this);
		findViewById(R.id.updateText).setOnClickListener(this);
		findViewById(R.id.loginout_btn).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btnPortraitLandscape).setOnClickListener(this);
		
		
		photo=(CircleImageView) findViewById(R.id.photo);
		nickname=(TextView) findViewById(R.id.nickname);
		role=(TextView) findViewById(R.id.role);
		TextView  updateText=(TextView) findViewById(R.id.updateText);
		// The version label uses the installed app version and gets a suffix when the login store
		// reports test mode.
		String curVer="版本更新(当前版本:V" + MyDeviceBaseUtils.getCurrAppVer(this)+")";
		if(LoginDB.getInstance().isTest()){
			curVer+="-测试版";
		}
		updateText.setText(curVer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only on create, so changes to the stored user appear whenever
		// the tab returns to the front.
		showInfo();
	}
	
	/**显示用户信息*/
	private void showInfo() {
		Users user=DataInstance.getInstance().getUserBody();
		// With no user, the labels and avatar keep their layout defaults.
		if(user==null){
			return;
		}
		nickname.setText(user.getRealname());
		role.setText(user.getRole().getName());
		
		// Loads the avatar asynchronously, with icon_avatar as the placeholder.
		getAsyncBitMap(photo,DataInstance.getInstance().getUserBody().getAvatarUrl(),R.drawable.icon_avatar);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPortraitLandscape:
			changePortraitLandscape();
			break;
		case R.id.updateText:
			updateAction();
			break;
		case R.id.btn_feedback:
			startFeedBackAct();
			break;
		case R.id.aboutAction:
			startAboutAct();
			break;
		case R.id.pwdAction:
			startPwdChangeAct();
			break;
		case R.id.modifyAction:
			startInfoAct();
			break;
		case R.id.loginout_btn:
			showExitDialog();
			break;
		default:
			
			break;
		}
	}
	
	
	

	private void changePortraitLandscape(){
		// Flips the stored flag first, then reads it back to pick the orientation. Orientation is
		// only requested when it would change.
		LandscapeDB.getInstance().save(!LandscapeDB.getInstance().isLandscape());
		if(LandscapeDB.getInstance().isLandscape()){
			if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}else{
			// Switching back to portrait acts only when landscape is the currently requested
			// orientation.
			if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	
	
	private void startAboutAct() {
		Intent intent = new Intent(this, AboutAct.class);
		startActivity(intent);
	}
	
	private void startFeedBackAct() {
		Intent intent = new Intent(this, FeedBackAct.class);
		startActivity(intent);
	}
	
	/**
	 * Request id that lets onHttpResult pick out the update reply.
	 */
	private static int ID_UPDATE=16;
	private void updateAction() {//检查更新
		// Sends the installed version code as a string.
		int vCode=MyDeviceBaseUtils.getCurrAppCode(MyApplet.getInstance());
		quickHttpRequest(ID_UPDATE, new NewAppRun(String.valueOf(vCode)));
	}

	private void startInfoAct() {
		Intent intent = new Intent(this, InfoAct.class);
		// The profile and password screens start through startActivityWithLogin, while the about
		// and feedback screens use plain startActivity.
		startActivityWithLogin(intent);
	}
	private void startPwdChangeAct() {
		Intent intent = new Intent(this, PwdChangeAct.class);
		startActivityWithLogin(intent);
	}
	/**显示退出提示*/
	private void showExitDialog() {
		// Ignores repeat taps while the dialog is already on screen, so only one exit dialog is
		// shown at a time.
		if(exitPop!=null && exitPop.isShowing())return;
		// Built on the parent activity, the one that hosts this tab child.
		exitPop = new ExitDialog(getParent(), null);
		exitPop.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
			@Override
			public void onOKItem(Object item) {
				// In order, this clears saved user data, closes through exit, then relaunches the
				// splash screen.
				DataInstance.getInstance().setNull2DB();
				exit();
				reStartMain();
			}
			@Override
			public void onCancelItem(Object item) {
			}
		});
		exitPop.show();
	}
	/**重新启动主界面*/
	private void reStartMain() {
		Intent intent = new Intent(this, SplashAct.class);
		// CLEAR_TOP removes any activities above an existing splash instance in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}
	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object task_para) {
		if(requestId==ID_UPDATE){
			if(result.isCODE_200()){
				NewAppRun.NewAppResultBean rs=(NewAppRun.NewAppResultBean)result;
				// An empty download url means there is no newer build. Otherwise the url and
				// release notes go to ForceUpdateUtils, with false as its flag.
				if(ParamsCheckUtils.isNull(rs.getBody().getUrl())){
					showWarningToast("已经是最新的版本了");
				}else{
					ForceUpdateUtils.update(this, false, rs.getBody().getUrl(), rs.getBody().getContent());
				}
			}else{
				// A failed check says why, instead of claiming the app is up to date.
				showErrorToast(result.getMsg());
			}
		}
	}
}
