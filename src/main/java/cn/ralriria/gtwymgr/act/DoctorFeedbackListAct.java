/*
 * Lists the user's submitted complaints page by page from the base class offset and opens the
 * tapped one in a web view.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.DoctorSafetyFeedbackListAct;
import cn.ralriria.protocol.FetchDoctorFeedBacksRun;
import cn.ralriria.protocol.LURLInterface;

public class DoctorFeedbackListAct extends DoctorSafetyFeedbackListAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("投诉反馈列表");
	}

	@Override
	protected void onRefresh() {
		// Requests the page starting at the base class offset, under request id 16.
		quickHttpRequest(16, new FetchDoctorFeedBacksRun(
				String.valueOf(offset)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FetchDoctorFeedBacksRun.SafetyDoctorFeedBacksItem item =
				(FetchDoctorFeedBacksRun.SafetyDoctorFeedBacksItem) parent
				.getAdapter().getItem(position);
		// Builds the same detail URL as DoctorFeedBackAct does after a submit, so both paths open
		// the same page for a given feedback id.
		String url = String.format("%s?token=%s&id=%s",
				LURLInterface.FetchFetchDoctorFeedBackDetail(),
				DataInstance.getInstance().getToken(), item.getDoctorFeedBackID());
		Intent it = new Intent(this, WebViewRefreshAct.class);
		it.putExtra("URL", url);
		it.putExtra("TITLE", "意见反馈详情");
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

}
