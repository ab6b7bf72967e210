/*
 * Gates activity launches and server responses behind a login screen. When no user is logged in,
 * startActivityWithLogin holds the target intent, along with whether it needs a result and its
 * request code, then opens the login activity under ID_LOGIN. A successful login result replays
 * the held launch, and any ID_LOGIN result clears it. HTTP results flagged 801 drop their thread,
 * clear the saved user and reopen login before the parent class sees them. It also adds and
 * removes a 1×1 overlay button through the window manager.
 */
package com.norlevel.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.Button;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.LoginAct;

import com.norlevel.protocolbase.HttpResultBeanBase;

import java.io.Serializable;

public abstract class ThreadLoginMainTabActivityBase extends ThreadMainTabActivityBase {
	/**
	 * Together with code, this records how the held intent must be relaunched; both matter only
	 * while intents is non-null.
	 */
	private boolean bStartActForResult=false;
	private Intent intents=null;
	
	/**
	 * Subclasses must not use this request code for their own launches, or those results would be
	 * handled as a login result.
	 */
	protected static final int ID_LOGIN=0x99;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ID_LOGIN==requestCode)
		{
		  if (resultCode == RESULT_OK) 
		  {
			  onActivityLoginOkResult(data);
		  }
		  // The held launch belongs to this login alone, whether it went through or not.
		  intents=null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 登录返回后执行
	 * @param data
	 */
	protected void onActivityLoginOkResult(Object data)
	{
		// When startLoginAct(Object) found the user already logged in, intents is null here and
		// nothing is launched; overrides can act on data instead.
		if (intents!=null)
		{
			if (!bStartActForResult)
			  super.startActivity(intents);
			else
			{
				 super.startActivityForResult(intents, code);
			}
		}
	}
	@Override
	public void onHttpForResult(int id, HttpResultBeanBase resultBean,
			Object requestObj) {
		if (resultBean!=null)
		{
			// An 801 result skips the parent handler entirely: the request thread is removed,
			// stored credentials are emptied, and login is shown.
			if (resultBean.isCODE_801()){
			  removeHttpThread(id);
			  DataInstance.getInstance().saveUser("", "", null);
			  startLoginAct();
			  return;
			}
		}
		super.onHttpForResult(id, resultBean, requestObj);
	}
	protected final boolean startActivityWithLogin(Class<?> cls)
	{
		Intent intent=new Intent(this,cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return startActivityWithLogin(intent);
	}
	protected final boolean startActivityWithLogin(Intent intent) {
		// Returns true when the launch was deferred behind login and false when it started at
		// once.
		if (!DataInstance.getInstance().isLogin()) {
		   bStartActForResult=false;
		   intents=intent;
		   startLoginAct();
		   return true;
		}
		else{
		    super.startActivity(intent);
		    return false;
		}
	}

	private int code;
	/**
	 * A later deferred launch overwrites any intent still held from an earlier one.
	 */
	protected final boolean startActivityWithLogin(Intent intent, int requestCode) {
		if (!DataInstance.getInstance().isLogin()) {
			bStartActForResult=true;
			intents=intent;
			this.code=requestCode;
			startLoginAct();
			return true;
		}
		else {
			this.startActivityForResult(intent,requestCode);
			return false;
		}
	}
	protected void startLoginAct( ){
		Intent intent=new Intent(this,LoginAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent,ID_LOGIN);
	}
	protected void startLoginAct(Object obj) {
		if (!DataInstance.getInstance().isLogin()) {
			Intent intent=new Intent(this,LoginAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// obj must be Serializable or this cast throws ClassCastException.
			intent.putExtra("OBJECT", (Serializable) obj);
			startActivityForResult(intent,ID_LOGIN);
		}
		else
	    {
	    	// Already logged in, so overrides of onActivityLoginOkResult receive either this
	    	// object or the login result Intent.
	    	this.onActivityLoginOkResult(obj);
	    }
	}
   private Button button;
   protected void add1Pix(){
	   // The null check means repeated calls add at most one overlay view.
	   if (button==null){
		   button=new Button(getApplicationContext());
		   WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		   WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		   params.type = WindowManager.LayoutParams.TYPE_PHONE;
		   params.format = PixelFormat.RGBA_8888;
		   params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				   | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				   | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		   params.width = 1;
		   params.height = 1;
		   windowManager.addView(button, params);
	   }
   }
   protected void remove1Px(){
	   // Safe to call when nothing was added; clearing button lets add1Pix add a new view later.
	   if (button==null) return;
	   WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	   windowManager.removeView(button);
	   button=null;
   }
}
