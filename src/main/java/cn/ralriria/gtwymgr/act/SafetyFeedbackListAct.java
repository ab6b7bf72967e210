/*
 * Lists past safety hazard reports and opens the web detail page of the tapped one.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.DoctorSafetyFeedbackListAct;
import cn.ralriria.protocol.FetchDoctorFeedBacksRun.SafetyDoctorFeedBacksItem;
import cn.ralriria.protocol.LURLInterface;
import cn.ralriria.protocol.SafetyFeedBacksRun;

/****
  * 隐患预警列表
  */
public class SafetyFeedbackListAct extends DoctorSafetyFeedbackListAct {
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("隐患预警列表"); 
	}
	
	@Override
	protected void onRefresh() {
		// Sends the base class's offset as text, so the page fetched depends on that offset.
		quickHttpRequest(16, new SafetyFeedBacksRun(String.valueOf(offset)));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the adapter the list view holds, so the position needs no
		// adjusting here.
		SafetyDoctorFeedBacksItem item = (SafetyDoctorFeedBacksItem) parent.getAdapter().getItem(position);
		 
		// Same detail address as the one opened after submitting a report: base address, token and
		// the item's complaint ID.
		String url = String.format("%s?token=%s&id=%s", 
				LURLInterface.FetchSafetyFeedBackDetail(),DataInstance.getInstance().getToken(),item.getComplaintsID());
		
		
		Intent intent = new Intent(SafetyFeedbackListAct.this, WebViewRefreshAct.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "隐患预警详情"); 
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	} 
}
