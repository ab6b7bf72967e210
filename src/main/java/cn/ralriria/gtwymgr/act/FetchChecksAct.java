/*
 * Shows the inspection tasks for one plan type and keeps an offline copy of them in a local SQLite
 * table so that checks can be done and uploaded later. Tasks come in three ways: request 16 loads
 * them online, request 17 loads them and also caches them, and show_last_task reads the cached
 * rows that are active now. Each path replaces the adapter's list and re-marks which items match
 * beacons that have been seen. Finished rows (result set, isupload 0) are counted into the bottom
 * upload bar and sent with request 19. On success, those rows are marked sent, and the next
 * show_last_task deletes them.
 */
package cn.ralriria.gtwymgr.act;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralriria.adapter.FetchChecksAdapter;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.FetchChecksRun;
import cn.ralriria.protocol.Fetch_Checks_CacheRun;
import cn.ralriria.protocol.check_upload_cacheRun;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlevel.netbase.MyNetUtil;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class FetchChecksAct extends BluetoothBaseAct implements AdapterView.OnItemClickListener
{
	private PullToRefreshListView refreshgridview;
	private FetchChecksAdapter adapter;
	private TextView checklistTip;
	private TextView uploadbtn;
	private String TITLE;
	/**
	 * Plan type from the launching intent; it goes as a string in every task request and is passed
	 * on to the screens this one opens.
	 */
	private int PlanTypeMode;
	/**
	 * The action dialog currently open, if any; it is kept so that a second tap does not stack
	 * another dialog.
	 */
	private PopupDialog pop=null;
	/**
	 * File name of the private SQLite database that holds the cached task rows in table device.
	 */
	public static String DEVICE_DB="device.db";
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Both extras are read before the base onCreate, so they are already set when the title
		// bar is built with TITLE.
		TITLE=getIntent().getExtras().getString("TITLE", "");
		PlanTypeMode=getIntent().getExtras().getInt("PlanTypeMode");
		super.onCreate(savedInstanceState,false);
		addTextNav(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FetchChecksAct.this,
						FetchChecksHistoryListAct.class);
				intent.putExtra("PlanTypeMode", PlanTypeMode);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}},TITLE,"我的记录");
		// The bottom bar holds uploadbtn, and upload_show shows or hides it by the pending count.
		addBottomView(R.layout.fetchcheck_bottom); 
		uploadbtn=(TextView)findViewById(R.id.uploadbtn);
		refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new FetchChecksAdapter();
		refreshgridview.setAdapter(adapter);
		refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				FetchChecksAct.this.onRefresh();
				FetchChecksAct.this.hideLoading(true);
			}
		});
		refreshgridview.setOnItemClickListener(this);
		findViewById(R.id.checklistbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Downloading to the cache needs the network; without it the tap only shows a
				// toast.
				if(!MyNetUtil.IsCanConnectNet(FetchChecksAct.this)){
					showToast("没有网络");
					return;
				}
				quickHttpRequest(17, new Fetch_Checks_CacheRun(String.valueOf(PlanTypeMode)));
			}
		});
		checklistTip=(TextView)findViewById(R.id.checklistTip);
		
		// Cached tasks are listed at once. If online, request 16 later replaces them with the
		// server list. Then the upload bar is sized.
		show_last_task();
		if(MyNetUtil.IsCanConnectNet(this))onRefresh();
		upload_show();
		findViewById(R.id.uploadbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads pending rows at click time, so the upload matches the current table and
				// the bar count. The rows sent go with the request, so only they are marked sent.
				JSONArray array=upload_show();
				quickHttpRequest(19, new check_upload_cacheRun(array.toJSONString()), FetchChecksAct.this, array, true);
			}
		});
	}
	/**
	 * Reads the pending rows and shows the bar only when there is at least one. For example, 3
	 * rows gives "有3条记录需要上传…", and 0 rows hides it. The array is returned so the caller can upload
	 * exactly these rows.
	 */
	private JSONArray upload_show(){
		JSONArray array=getUploadCount();
		if(array.size()<=0){
			hideBottom(); 
		}else{
			showBottom();
			uploadbtn.setText("有"+array.size()+"条记录需要上传，点击此区域上传");
		}
		return array;
	}
	@Override
	protected void addFillInView() {
		addViewFillInRoot(R.layout.act_fetchchecks_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Adapter index is one less than the list position, so the first task row, at position 1,
		// maps to item 0.
		FetchChecksRun.ChecksResultItem item = adapter.getItem(position - 1);
		startPopupDialog(item);
	}

	private void startPopupDialog(FetchChecksRun.ChecksResultItem item){
		if (pop != null && pop.isShowing())return;
		pop = new PopupDialog(this, item, 
				new String[]{"在线检查", "离线检查", "查看历史记录"});
		pop.show();
		pop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object object) {
				FetchChecksRun.ChecksResultItem item = (FetchChecksRun.ChecksResultItem) object;
				// Options 0 and 1 (online and offline check) need the item lit by a nearby beacon.
				// Option 2 (history) is always allowed.
				if(position==0){
					if(item.getLightMinor())startCheckAct(item);
					else showWarningToast("此项目没有被激活，请靠近设备一点");
				}
				else if(position==1){
					if(item.getLightMinor())startCheckLeftAct(item);
					else showWarningToast("此项目没有被激活，请靠近设备一点");
				}
				else if(position==2){
					startHistoryAct(item);
				}
			}
		});
	}

	private void startCheckAct(FetchChecksRun.ChecksResultItem item){
		Intent intent = new Intent(FetchChecksAct.this,
				FetchChecksSingleFormAct.class);
		intent.putExtra("ChecksResultItem", item);
		intent.putExtra("PlanTypeMode", PlanTypeMode);
		intent.putExtra("TITLE", item.getPlace());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void startCheckLeftAct(FetchChecksRun.ChecksResultItem item){
		Intent intent = new Intent(FetchChecksAct.this,
				FetchChecksFormAct.class);
		intent.putExtra("fid", item.getBuildFormId());
		intent.putExtra("pid", item.getPlanId());
		intent.putExtra("TITLE", item.getName()+"-"+item.getPlace());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void startHistoryAct(FetchChecksRun.ChecksResultItem item){
		Intent intent = new Intent(FetchChecksAct.this,
				FetchChecksHistoryByBFListAct.class);
		intent.putExtra("BuildFormId", item.getBuildFormId());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onRefresh(){
			// Online load of the plan's tasks. The response is handled as request 16 and is not
			// written to the cache.
			quickHttpRequest(16,new FetchChecksRun(String.valueOf(PlanTypeMode)));
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase resultBean,
			Object obj) {
		super.onHttpForResult(requestId, resultBean, obj);
		// Every response ends the pull-to-refresh spinner, whether or not the request succeeded.
		refreshgridview.onRefreshComplete();
	}
	
	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase resultBean,
			Object obj) {
		if(16==requestId||17==requestId){
			if(resultBean.isCODE_200()){
				FetchChecksRun.FetchChecksResultBean checksResult=(FetchChecksRun.FetchChecksResultBean) resultBean;
				adapter.replaceListRef(checksResult.getBody());
				adapter.refreshLightMinor();
				// Only the explicit download (17) writes to the cache. Rows already cached for the
				// same form and plan are left as they are.
				if(17==requestId)
					save2db(checksResult.getBody());
			}
			else showErrorToast(resultBean.getMsg());
			// The empty view is set whenever the list is empty after a load, including after a
			// failed request.
			if(adapter.getCount()<=0){
				refreshgridview.setEmptyView(this.getEmptyView());
			}
		}else if(19==requestId){
			if(resultBean.isCODE_200()){
				// obj is the array passed in at upload time, so only rows actually sent are
				// marked.
				update_upload((JSONArray) obj);
				show_last_task();
				upload_show();
				showSuccessToast("上传成功");
			}else showErrorToast(resultBean.getMsg());
		}
	}
	/**
	 * Called before each open so the table exists on first use. Times are stored as epoch
	 * milliseconds. isupload starts at 0, and result stays null until a check is saved.
	 */
	private void trycreatedb()
	{
		SQLiteDatabase db; 
	    db = openOrCreateDatabase(DEVICE_DB, Context.MODE_PRIVATE, null);
	    db.execSQL("create table if not exists device (ID integer NOT NULL PRIMARY KEY AUTOINCREMENT,formId integer,planId integer,datetime integer,HospitalId integer,start integer,end integer,device text,result text,resultdate integer,UserId integer,isupload integer DEFAULT 0)"); 
	    db.close();
	}
	private void save2db(List<FetchChecksRun.ChecksResultItem> list){
		// An empty download updates the tip to "no tasks" and leaves the cache untouched.
		if(list==null||list.isEmpty()){
			checklistTip.setText("没有"+TITLE+"任务");
			return;
		}
		SQLiteDatabase db; 
		trycreatedb();
		db = openOrCreateDatabase(DEVICE_DB, Context.MODE_PRIVATE, null);
	    ContentValues cv = new ContentValues();
	    Cursor cursor;
	    // All rows inserted in one download share this stamp, which show_last_task later reads as
	    // the last cache time.
	    long date=new Date().getTime();
	    String formId,planid;
    	for(FetchChecksRun.ChecksResultItem object:list){
	        formId=object.getBuildFormId();
	        planid=object.getPlanId(); 
	    	// A form and plan pair is cached once. A second download does not overwrite a row that
	    	// may already hold a result.
	    	cursor=db.rawQuery("SELECT device from device where formId=? and planId=?", new String[]{formId,planid});
		    if(cursor!=null){
		    	// already cached, skip
		    	if(cursor.getCount()>0){
		    		cursor.close();
		    		continue;
		    	}
		    	cursor.close();
		    }
	        cv.put("formId", formId); 
	        cv.put("planId", planid); 
	        cv.put("datetime",date); 
	        // Start and end parse as "yyyy-MM-dd HH:mm:ss" in local time. A value that fails to
	        // parse is stored as 0, so an end of 0 makes the task expire at the next cleanup.
	        cv.put("start", ConvertStr2Long(object.getStart()));
	        cv.put("end", ConvertStr2Long(object.getEnd()));
	        cv.put("device", JSON.toJSONString(object));
	        cv.put("HospitalId", DataInstance.getInstance().getSelHospitalId());
	        db.insert("device", null, cv); 
	        // One ContentValues is reused, so it is cleared after each insert to keep no values
	        // over from the previous task.
	        cv.clear(); 
    	}
	    db.close();
	    showTip(date);
	}
	/**
	 * Cleans the cache, shows when it was last filled, and lists the tasks active now. Any
	 * exception is printed and leaves the list as it was.
	 */
	public void show_last_task(){
		try{
			SQLiteDatabase db; 
			trycreatedb();
		    db = openOrCreateDatabase(DEVICE_DB, Context.MODE_PRIVATE, null);
		    // Rows already sent, and expired tasks never checked, are dropped.
		    db.delete("device", "isupload=1 or (end <? and result ISNULL)", new String[]{String.valueOf(new Date().getTime())});

		    // Only the newest row is read. If the table is empty, date stays 0 and the tip says
		    // nothing was downloaded.
		    Cursor cursor=db.rawQuery("SELECT datetime from device ORDER BY datetime DESC LIMIT 0,1 ", null);
		    long date=0;
		    if(cursor!=null){
		    	while(cursor.moveToNext()){
		    		date=cursor.getLong(cursor.getColumnIndex("datetime"));
		    	}
				cursor.close();
		    }
			if(date>0)showTip(date);
			else checklistTip.setText("没有下载"+TITLE+"任务");
			
			    
			String now=String.valueOf(new Date().getTime());
			// A task is listed only if now lies between start and end inclusive and it has no
			// result yet. For example, start 1000, end 5000 and now 3000 lists it, while now 6000
			// does not, and that row is deleted on the next call.
			cursor=db.rawQuery("SELECT device from device where isupload=0 and start<=? and end >=? and result ISNULL", new String[]{now,now});
			FetchChecksRun.ChecksResultItem object;
			List<FetchChecksRun.ChecksResultItem> list=new Stack<>();
			if(cursor!=null){
		    	while(cursor.moveToNext()){
		    		object=JSON.parseObject(cursor.getString(cursor.getColumnIndex("device")), FetchChecksRun.ChecksResultItem.class);
		    		list.add(object);
		    	}
				cursor.close();
		    }
			adapter.replaceListRef(list);
			adapter.refreshLightMinor();

		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Sets isupload to 1 on each sent row. It matches on formId and planId and requires the stored
	 * result to still equal the sent Content.
	 */
	private void update_upload(JSONArray array)
	{
		try{
			SQLiteDatabase db; 
			trycreatedb();
		    db = openOrCreateDatabase(DEVICE_DB, Context.MODE_PRIVATE, null);
		    ContentValues cv = new ContentValues();
		    cv.put("isupload", 1);
		    // Only the rows sent are marked, each with the result it was sent with; a result saved
		    // since stays pending.
		    for(int i=0;i<array.size();i++){
		    	JSONObject object=array.getJSONObject(i);
		    	db.update("device", cv, "isupload=0 and formId=? and planId=? and result=?", new String[]{object.getString("BuildFormId"),object.getString("PlanId"),object.getString("Content")});
		    }
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Builds one JSON object per finished, unsent row with the fields the upload request sends.
	 * Remark is always empty. On any exception, the rows gathered so far are returned.
	 */
	private JSONArray getUploadCount()
	{
		JSONArray array=new JSONArray();
		try{
			SQLiteDatabase db; 
			trycreatedb();
		    db = openOrCreateDatabase(DEVICE_DB, Context.MODE_PRIVATE, null);
		    Cursor cursor=db.rawQuery("SELECT * from device where isupload=0 and result NOTNULL", null);
		    if(cursor!=null){
		    	JSONObject object;
		    	while(cursor.moveToNext()){
		    		object=new JSONObject();
		    		object.put("BuildFormId", cursor.getString(cursor.getColumnIndex("formId")));
		    		// resultdate is stored in milliseconds and sent as a local "yyyy-MM-dd
		    		// HH:mm:ss" string.
		    		object.put("CreateDateTime", ConvertLong2Str(cursor.getLong(cursor.getColumnIndex("resultdate"))));
		    		object.put("Content", cursor.getString(cursor.getColumnIndex("result")));
		    		object.put("Remark", "");
		    		object.put("PlanId", cursor.getString(cursor.getColumnIndex("planId")));
		    		object.put("HospitalId", cursor.getString(cursor.getColumnIndex("HospitalId")));
		    		object.put("UserId", cursor.getString(cursor.getColumnIndex("UserId")));
		    		array.add(object);
		    	}
				cursor.close();
		    }
		}catch(Exception e){e.printStackTrace();}
		return array;
	}
	 
	/**
	 * Returns 0 instead of throwing for null or badly formatted text.
	 */
	public static long ConvertStr2Long(String str){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			Date date = sdf.parse(str);
			return date.getTime();
		}catch(Exception e){}
		return 0;
	}
	private String ConvertLong2Str(long date){
		Date datetime = new Date(date);
		java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		return sdf.format(datetime);
	}
	private void showTip(long date){
		try{
			String tip=ConvertLong2Str(date);
			checklistTip.setText(tip+"最后一次缓存");
		}catch(Exception e){
		}
	}
	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent)
	{
		String action=intent.getAction();
		// WEB_ACTION carries "formId#planId". That item is removed from the list on screen only,
		// and values with fewer than two parts are ignored.
		if(action.equals("com.ralriria.sls.web.gt.action")){
			Bundle extras=intent.getExtras();
			String webAction=extras.getString("WEB_ACTION");
			if(!ParamsCheckUtils.isNull(webAction))
			{
				String []parts=webAction.split("#");
				if(parts!=null&&parts.length>=2){
					String formId=parts[0];
					String planId=parts[1];
					adapter.removeByIdFormId(formId, planId);
				}
			}
			return;
		}else if(action.equals("com.ralriria.sls.checks.change")){
			show_last_task();
			upload_show();
			return;
		}
		super.onBroadcastReceiverListener(context, intent);
	}
	@Override
	protected void onLightenMinor(List<IBeaconClass.IBeacon> list) {
		// Beacon scan results go to the adapter, which sets the flag that the online and offline
		// options test.
		adapter.onLightMinor(list);
	}
}
