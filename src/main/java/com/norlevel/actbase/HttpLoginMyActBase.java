/*
 * Sends the user to LoginAct before starting an activity whenever DataInstance reports no login,
 * holding the wanted launch in intents, bStartActForResult and code until the login returns.
 * onActivityResult replays that launch through onActivityLoginOkResult for an ID_LOGIN result with
 * RESULT_OK, then drops it after any ID_LOGIN result. An HTTP result whose bean reports isCODE_801
 * clears the saved user and restarts from SplashAct instead of reaching the superclass handler.
 */
package com.norlevel.actbase;

import android.app.Activity;
import android.content.Intent;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.LoginAct;
import cn.ralriria.gtwymgr.act.SplashAct;

import com.norlevel.protocolbase.HttpResultBeanBase;

import java.io.Serializable;

/**
 * 登陆后响应HTTP处理的Activity基类
 * 
 */
public abstract class HttpLoginMyActBase extends HttpMyActBase {

	/**
	 * Request code both startLoginAct variants use, so onActivityResult can tell a login result
	 * from other results.
	 */
	protected static final int ID_LOGIN = 0x99;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent args) {
		// The replay runs before intents is cleared below; reversing the two would drop the held
		// launch.
		if (ID_LOGIN == requestCode && resultCode == Activity.RESULT_OK) {
			onActivityLoginOkResult(args);
		}
		if (ID_LOGIN == requestCode) {
			// The held launch belongs to this login alone, whether it went through or not.
			intents = null;
		}
		super.onActivityResult(requestCode, resultCode, args);
	}

	/**
	 * 请在该方法中添加登录后的处理 替代onActivityResult方法
	 * 
	 * @param args
	 */
	protected void onActivityLoginOkResult(Object args) {
		if(null!=intents){
			if(!bStartActForResult){
				super.startActivity(intents);
			}else{
				super.startActivityForResult(intents, code);
			}
		}
	}

	@Override
	public void onHttpForResult(int id, HttpResultBeanBase resultBean, Object requestObj) {
		if (resultBean != null && resultBean.isCODE_801()) {
			hideLoading();
			removeHttpThread(id);
			finish();
			DataInstance.getInstance().saveUser("", "", null);
			Intent args = new Intent(HttpLoginMyActBase.this, SplashAct.class);
			args.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(args);
			return;
		}
		super.onHttpForResult(id, resultBean, requestObj);
	}
	
	
	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	protected final boolean startActivityWithLogin(Class<?> cls) {
		Intent mIntent = new Intent(HttpLoginMyActBase.this, cls);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return startActivityWithLogin(mIntent);
	}

	private Intent intents = null;
    private boolean bStartActForResult = false;
	private int code;
	/**
	 * Returns true when the launch was held and the login screen opened, false when the user is
	 * logged in and the intent started at once.
	 */
	protected final boolean startActivityWithLogin(Intent args) {
		if (!DataInstance.getInstance().isLogin()) {
			bStartActForResult = false;
			intents = args;
			startLoginAct();
			return true;
		}
		super.startActivity(args);
		return false;
	}
	
	protected final boolean startActivityWithLogin(Intent args, int code) {
		if (!DataInstance.getInstance().isLogin()) {
			 bStartActForResult = true;
			intents = args;
			this.code = code;
			startLoginAct();
			return true;
		}
		startActivityForResult(args, code);
		return false;
	}
	
	protected void startLoginAct(){
		Intent mIntent = new Intent(HttpLoginMyActBase.this, LoginAct.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(mIntent, ID_LOGIN);
	}

	protected void startLoginAct(Object data){
		if (!DataInstance.getInstance().isLogin()) {
			Intent mIntent = new Intent(HttpLoginMyActBase.this, LoginAct.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// data must be Serializable or this cast throws; LoginAct receives it under the key
			// OBJECT.
			mIntent.putExtra("OBJECT", (Serializable)data);
			startActivityForResult(mIntent, ID_LOGIN);
		} else {
			onActivityLoginOkResult(data);
		}
	}
}
