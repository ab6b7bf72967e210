/*
 * Lists check history filtered by a plan type mode. The base class handles the list and paging.
 * onRefresh sends request 16 with the offset and the mode, both as strings.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.widget.AdapterView;

import cn.ralriria.gtwymgr.act.base.FetchCheksHistoryListBaseAct;
import cn.ralriria.protocol.FetchChecksHistoryRun;

public class FetchChecksHistoryListAct extends FetchCheksHistoryListBaseAct implements
		AdapterView.OnItemClickListener {

	private int PlanTypeMode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getInt gives 0 when the extra is missing, so the request then carries "0". It is set
		// before super.onCreate runs.
		PlanTypeMode = this.getIntent().getExtras().getInt("PlanTypeMode");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRefresh() {
		FetchChecksHistoryRun bean = new FetchChecksHistoryRun(String.valueOf(offset),
				String.valueOf(PlanTypeMode));
		quickHttpRequest(16, bean);
	}
}
