/*
 * Hosts three tabs, each backed by a group activity, and switches between them when the custom
 * radio group's selection changes. On create it builds the tabs and asks the server, through
 * NewAppRun, about a newer build for the current version code. It also uploads the push id and
 * clears the launcher badge. The back key is intercepted: a first press shows a warning and arms
 * an exit flag, which a delayed handler message disarms two seconds later. A second press inside
 * that window broadcasts an exit intent and finishes.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.utils.ForceUpdateUtils;
import cn.ralriria.protocol.NewAppRun;
import cn.ralriria.protocol.UploadPushIdRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.tab.ThreadLoginMainTabActivityBase;
import com.norlevel.utils.MyDeviceBaseUtils;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.MyFlowRadioGroup;
import com.sdsmdg.tastytoast.TastyToast;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainTabAct extends ThreadLoginMainTabActivityBase {

	private final int ID_UPDATE = 22;
	private final int ID_PUSHID = 23;
	
	/**
	 * Shared static field that each initView call reassigns to this activity's TabHost.
	 */
	public static TabHost tabHost;
	private MyFlowRadioGroup radioGroup = null;
	/**
	 * The tag at index i names the tab built from relatedActivity[i] and is reused by the radio
	 * listener, so the two arrays must keep the same length and order.
	 */
	private final String tagList[] = { "tab1", "tab2", "tab3" };
	private TextView badge;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabmain);
		initView();
		update();
		quickHttpRequest(ID_PUSHID, new UploadPushIdRun());
		clearPushCount();
	}

	public void update(){
		// The installed version code is sent as a string; a reply whose body carries a non-empty
		// URL starts ForceUpdateUtils.update.
		int currAppCode = MyDeviceBaseUtils .getCurrAppCode(MyApplet.getInstance());
		quickHttpRequest(ID_UPDATE, new NewAppRun(String.valueOf(currAppCode)));
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase resultBean,
			Object extObj) {
		// The push id upload result is ignored, and a failed update check produces no message.
		if (what == ID_UPDATE) {
			if (resultBean.isCODE_200()) {
				NewAppRun.NewAppResultBean newApp = (NewAppRun.NewAppResultBean) resultBean;
				if(!ParamsCheckUtils.isNull(newApp.getBody().getUrl()))
				{
					ForceUpdateUtils.update(this, false, newApp.getBody().getUrl(), newApp.getBody().getContent());
				}
			}
		}
	}
	
	private void initView() {
		Class<?> relatedActivity[] = { Tab1GroupAct.class, Tab3GroupAct.class,
				Tab4GroupAct.class };
		tabHost = getTabHost();
		for (int i = 0; i < relatedActivity.length; i++) {
			TabHost.TabSpec ts = tabHost.newTabSpec(tagList[i])
					.setIndicator(tagList[i])
					.setContent(new Intent(this, relatedActivity[i]));
			tabHost.addTab(ts);
		}

		radioGroup = (MyFlowRadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(checkedListener);
		badge = (TextView) findViewById(R.id.radio_button0_badge);
	}

	private final MyFlowRadioGroup.OnCheckedChangeListener checkedListener = new MyFlowRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(MyFlowRadioGroup group, int checkedId) {
			// Radio buttons 0, 1 and 2 map to tagList[0..2]; for example, checking radio_button1
			// shows Tab3GroupAct, the second entry of relatedActivity.
			switch (checkedId) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag(tagList[0]);
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag(tagList[1]);
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag(tagList[2]);
				break;
			default:
				break;
			}
		}
	};

	// set on the first back press; the handler resets it after a delay
	private boolean bExit = false;
	/**
	 * Bound to the main looper, so the flag is reset on the UI thread that reads it. Any message
	 * clears the flag; 256 is only the what value used for cancelling.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			bExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back never reaches the base class here, so every back press goes through the
			// double-press check.
			return onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean onKeyBack() {
		if (bExit) {
			exit();
			finish();
		} else {
			bExit = true;
			// Example: a back press at 0 s arms the flag. A second press at 1.5 s exits, while one
			// at 2.5 s finds the flag cleared and only arms it again.
			mHandler.sendEmptyMessageDelayed(256, 2000);
			showWarningToast("若要退出请再按一下");
		}
		return true;
	}
	
	public final void showWarningToast(String text) {
		TastyToast.makeText(
                getApplicationContext(), text,
                TastyToast.LENGTH_LONG, TastyToast.WARNING).show();
	}
	
	final protected void exit() {
		// Sends the action to any receiver registered for it; finish then closes this activity
		// itself.
		this.sendBroadcast(new Intent("com.ralriria.sls.exit"));
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending reset so the handler does not run after the activity is destroyed.
		if (mHandler.hasMessages(256))
			mHandler.removeMessages(256);
        clearPushCount();
		super.onDestroy();
	}

	//清除桌面上的消息
	public void clearPushCount(){
		// Zeroes the stored badgeCount as well as the launcher icon count, so the two stay in
		// agreement.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("badgeCount",0).commit();
		ShortcutBadger.removeCount(this);
	}
}
