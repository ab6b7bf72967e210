/*
 * Base activity that builds screens from one frame layout with a title bar, a content area and a
 * bottom bar, which subclasses fill through the add and replace helpers. onCreate fixes
 * orientation from LandscapeDB, registers a receiver for the actions from IBroadcastAction, sets
 * the frame, looks up its parts and starts a permission request through EasyPermissionsActUtils.
 * The receiver finishes the activity on ACTION_EXIT and passes any other action to
 * onBroadcastReceiverListener. It also keeps a counted loading overlay, a two-press back exit,
 * keyboard helpers and intent extras across saved state.
 */
package com.norlevel.actbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralriria.db.LandscapeDB;
import cn.ralriria.gtwymgr.act.EasyPermissions.EasyPermissionsActUtils;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.StaticReflectUtils;
import com.norlevel.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 通用Activity基类
 * 
 */
public class MyActBase extends Activity implements IBroadcastAction,
		EasyPermissionsActUtils.OnReqeustPermissionsInterface {

	/**nav按键**/
	private ViewGroup mTitleGroup = null;
	/**导航以下区域**/
	protected ViewGroup mRootViewGroup = null;
	/**底部**/
	private ViewGroup mBottomGroup = null;
	/**
	 * Created in onCreate from the parent activity when this one is embedded, so every inflation
	 * helper needs onCreate to have run.
	 */
	private LayoutInflater mInflater = null;
	private View mLoading = null;
	/**
	 * Number of outstanding showLoading calls; the overlay stays visible while it is above zero.
	 */
	private int mLoadingCount = 0;
	/**
	 * Title view last set by addTitleView; addTextNav reuses it rather than inflating a new bar.
	 */
	private View navRoot = null;
	/**
	 * View last inflated by addViewFillInRoot(int); only views added that way are affected by
	 * hideRootView and showRootView.
	 */
	private View liRoot = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Puts back extras saved in onSaveInstanceState, so subclasses reading getIntent()
			// after a recreate see the same values.
			if(null!=savedInstanceState){
				getIntent().putExtras(savedInstanceState);
			}
		} catch (Exception e) {
		}
		// Requested before super.onCreate, and again in hideInputSoft(), from the same LandscapeDB
		// setting.
		if(LandscapeDB.getInstance().isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Built before super.onCreate because onActivityResult and onRequestPermissionsResult
		// forward to it.
		easyPermissionsUtils = new EasyPermissionsActUtils(this, this);
		super.onCreate(savedInstanceState);
		// Android requires this before any content is set, so it has to precede setContentView
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerReceiver();
		mInflater = (LayoutInflater) (getParent() != null ? getParent() : this)
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A subclass overriding setContentView must still supply the four ids looked up below; a
		// missing one leaves its field null and the matching add, show, hide or loading helper
		// throws.
		setContentView();
		mRootViewGroup = ((ViewGroup) findViewById(R.id.my_form_base_context));
		mTitleGroup = (ViewGroup) findViewById(R.id.my_form_base_title); 
		mBottomGroup = ((ViewGroup) findViewById(R.id.my_form_base_bottom));
		mLoading = findViewById(R.id.my_form_base_loading);
		easyPermissionsUtils.isRequestAgain(true);
		easyPermissionsUtils.requestPermissions();
	}

	protected void setContentView() {
		setContentView(R.layout.form_base);
	}
	/*注册广播**/
	private void registerReceiver() {
		List<String> actionList = StaticReflectUtils
				.getActionList(IBroadcastAction.class);
		IntentFilter filter = new IntentFilter();
		for (String act : actionList) {
			filter.addAction(act);
		}
		// Not exported: only broadcasts from this app are delivered.
		SystemUtils.registerReceiver(this, broadCastRev, filter, false);
	}

	private final BroadcastReceiver broadCastRev = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matching on ACTION_EXIT lets exit() close every registered activity of this kind at
			// once.
			if (intent.getAction().equals(ACTION_EXIT)) {
				((Activity) context).finish();
			} else {
				onBroadcastReceiverListener(context, intent);
			}
		}
	};

	/**
	 * 此方法填入根布局 将完全钻满 只留头与底不被遮盖
	 * 
	 * @param view
	 */
	protected final void addViewFillInRoot(View view) {
		// MATCH_PARENT both ways fills the content area; the title and bottom bars are separate
		// groups and stay uncovered.
		mRootViewGroup.addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected final void replaceFillInRoot(View view) {
		mRootViewGroup.removeAllViews();
		addViewFillInRoot(view);
	}

	protected final void replaceFillInRoot(int id) {
		mRootViewGroup.removeAllViews();
		addViewFillInRoot(id);
	}

	protected final void addViewFillInRoot(int id) {
		liRoot = getLayoutInflater(id);
		addViewFillInRoot(liRoot);
	}
	
	protected void hideRootView(){
		if(null == liRoot)return;
		// For a group only its children are hidden, and INVISIBLE keeps their space so the layout
		// does not shift; showRootView reverses exactly this.
		if(liRoot instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)liRoot;
			for(int ii=0;ii<vg.getChildCount();ii++){
				vg.getChildAt(ii).setVisibility(View.INVISIBLE);
			}
		}else{
			liRoot.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void showRootView(){
		if(null == liRoot)return;
		if(liRoot instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)liRoot;
			for(int ii=0;ii<vg.getChildCount();ii++){
				vg.getChildAt(ii).setVisibility(View.VISIBLE);
			}
		}else{
			liRoot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null view hides the bar instead; a non-null view replaces any earlier title and becomes
	 * navRoot.
	 */
	protected final void addTitleView(View view) {
		if (view != null) {
			showNav();
			mTitleGroup.removeAllViews();
			navRoot = view;
			mTitleGroup.addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			hideNav();
		}
	}

	protected final void addTitleView(int id) {
		addTitleView(getLayoutInflater(id));
	}

	protected final void addBottomView(int id) {
		addBottomView(getLayoutInflater(id));
	}

	/**
	 * Unlike addTitleView this does not clear the bottom group, so each call adds another child.
	 */
	protected final void addBottomView(View view) {
		if (view != null) {
			mBottomGroup.setVisibility(View.VISIBLE);
			mBottomGroup.addView(view, new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mBottomGroup.setVisibility(View.GONE);
		}
	}

	protected final void hideNav() {
		mTitleGroup.setVisibility(View.GONE);
	}

	protected final void showNav() {
		mTitleGroup.setVisibility(View.VISIBLE);
	}
	
	protected final void hideBottom() {
		mBottomGroup.setVisibility(View.GONE);
	}
	protected final void showBottom() {
		mBottomGroup.setVisibility(View.VISIBLE);
	}
	

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver stops with the activity.
		unregisterReceiver(broadCastRev);
		super.onDestroy();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if(getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE){
				if(getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT){
				}
			}
		} catch (Exception e) {
		}
	}

	protected final View getLayoutInflater(int id) {
		// Inflating with a null root drops the layout params of the XML root; the add helpers
		// supply MATCH_PARENT instead.
		return mInflater.inflate(id, null);
	}

	private final String getResString(int id) {
		return id > 0 ? getResources().getString(id) : "";
	}

	/**
	 * 添加文字头
	 * 
	 * @param OnClickListener_back
	 *            返回事件
	 * @param OnClickListener_other_btn
	 *            右边按钮
	 * @param title
	 *            标题
	 * @param title_other_btn
	 *            右边按钮名称
	 * @param imgId
	 *            右边按钮图片 若<=0 使用title_other_btn
	 */
	protected final void addTextNav(OnClickListener OnClickListener_back,
			OnClickListener OnClickListener_other_btn, String title, String title_other_btn, int imgId) {

		// An existing title bar is kept, so imgId picks nav_img_btn or nav_title_btn only on the
		// first call: a first call with imgId -1 inflates nav_title_btn, and a later call with a
		// positive imgId then searches that bar for nav_btn_img and sets nothing if it is absent.
		if (null != navRoot) {
		} else if (imgId > 0) {
			addTitleView(getLayoutInflater(R.layout.nav_img_btn));
		} else {
			addTitleView(getLayoutInflater(R.layout.nav_title_btn));
		}
		// 有图片时使用图片按钮 否则使用文字按钮
		if (imgId > 0) {
			View view = navRoot.findViewById(R.id.nav_btn_img);
			if (view != null && view instanceof ImageView) {
				ImageView round_btn = (ImageView) view;
				round_btn.setOnClickListener(OnClickListener_other_btn);
				round_btn.setImageResource(imgId);
				round_btn.setVisibility(View.VISIBLE);
			}
		} else {
			View view = navRoot.findViewById(R.id.nav_btn);
			if (view != null && view instanceof TextView) {
				TextView round_btn = (TextView) view;
				round_btn.setText(title_other_btn);
				round_btn.setOnClickListener(OnClickListener_other_btn);
				round_btn.setVisibility(View.VISIBLE);
			}
		}
		{
			// Back and title views are set on every call whatever button type was chosen, and
			// skipped without error when the bar lacks them.
			View view = navRoot.findViewById(R.id.nav_back);
			if (view != null) {
				view.setOnClickListener(OnClickListener_back);
			}
		}
		{
			View view = navRoot.findViewById(R.id.nav_text);
			if (view != null && view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setText(title);
			}
		}
	}

	protected final void addTextNav(OnClickListener OnClickListener_other_btn, String title, int imgId) {
		addTextNav(onBackListener, OnClickListener_other_btn, title, "", imgId);
	}

	protected final void addTextNav(OnClickListener OnClickListener_other_btn, String title, String title_other_btn) {
		addTextNav(onBackListener, OnClickListener_other_btn, title, title_other_btn, -1);
	}

	protected final void hideBackNav(){
		// Searches the whole window, so it finds nav_back only after a title bar holding that id
		// has been added.
		View view = findViewById(R.id.nav_back);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	protected final void addTextNav(String title) {
		addTextNav(onBackListener, null, title, "", -1);
	}

	protected final OnClickListener onBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	protected final OnClickListener rightBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	public final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public final void showErrorToast(String msg) {
		showToast(msg);
	}

	public final void showSuccessToast(String msg) {
		showToast(msg);
	}

	public final void showWarningToast(String msg) {
		showToast(msg);
	}

	public final void showLoading() {
		mLoadingCount++;
		mLoading.setVisibility(View.VISIBLE);
	}

	public final void hideLoading() {
		hideLoading(false);
	}

	public final void hideLoading(boolean bForce) {
		// Each hide undoes one show: after two showLoading calls the first hideLoading leaves the
		// count at 1 and the overlay visible, the second brings it to 0 and hides it. bForce sets
		// the count to 0 so the overlay goes whatever the count was.
		mLoadingCount--;
		if (bForce)
			mLoadingCount = 0;
		if (mLoadingCount <= 0)
			mLoading.setVisibility(View.GONE);
	}

	protected final void exit() {
		// Picked up by the receiver of every registered activity of this kind, each of which
		// finishes.
		sendBroadcast(new Intent(ACTION_EXIT));
	}

	/**
	 * 隐藏软键盘
	 */
	protected final void hideInputSoft() {
		try {
		    // 隐藏软键盘
		    InputMethodManager im  = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // toggleSoftInput flips the keyboard state, so it is only called when the manager
		    // reports being active.
		    if(im.isActive()){		    
		    	im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    } 
		} catch (Exception e) {
			
		}
		if(LandscapeDB.getInstance().isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * 隐藏软键盘
	 */
	protected final void hideInputSoft(View view) {
		InputMethodManager im  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the focused view's window and then for the given view's window,
		// so view must not be null.
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	

	
	/**
	 * 显示软键盘
	 */
	protected final void showInputSoft(View view) {
		 InputMethodManager im  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	     im.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 显示软键盘
	 */
	protected final void showInputSoft() {
		try {
		    // 显示软键盘
		    InputMethodManager im  = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    if(!im.isActive()){
		    	im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Copies the intent extras into the saved state; onCreate puts them back into the
			// intent. They go in first, so the view state saved now replaces the older one that
			// onCreate put into the intent.
			if(null!=getIntent()&&null!=getIntent().getExtras()){
				outState.putAll(getIntent().getExtras());
			}
		} catch (Exception e) {			
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}
	
	/**
	 * Hook for every action from the filter except ACTION_EXIT; empty by default.
	 */
	protected void onBroadcastReceiverListener(Context context, Intent intent){
		
	}
	
	private boolean bExit = false;
	/**
	 * It overrides no framework method, so it only runs when a subclass calls it; it returns true
	 * on both paths.
	 */
	protected boolean onKeyBack() {
		// A second press while bExit is set exits; the first press sets it and schedules a message
		// that clears it 2000 ms later, so the two presses must come within two seconds.
		if (bExit) {
			exit();
			finish();
			return true;
		}
		bExit = true;
		mHandler.sendEmptyMessageDelayed(0x100, 2000);
		showWarningToast("若要退出请再按一下");
		return true;
	}
	
	private Handler mHandler = new Handler( Looper.getMainLooper()){
		

		@Override
		public void handleMessage(Message msg) {
			// Any message resets the flag; the message code sent by onKeyBack is not checked.
			bExit = false;
		}
		
	};
	
	protected final TextView getEmptyView(String title) {
		View view = getLayoutInflater(R.layout.empty);
		TextView tv = (TextView) view.findViewById(R.id.empty);
		// When ParamsCheckUtils.isNull reports the title, the text from the empty layout is kept;
		// the TextView itself, not the inflated root, is returned.
		if (!ParamsCheckUtils.isNull(title)) {
			tv.setText(title);
		}
		return tv;
	}
	
	protected final TextView getEmptyView() {
		return getEmptyView("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected EasyPermissionsActUtils easyPermissionsUtils;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded after the framework so EasyPermissionsActUtils can finish the request started
		// in onCreate.
		easyPermissionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches easyPermissionsUtils too, including the login result
		// HttpLoginMyActBase passes up.
		easyPermissionsUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsAfter(boolean permissionsGranted) {

	}

	@Override
	public void onRequestPermissionsBefore() {

	}

}
