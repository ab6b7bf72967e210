/*
 * Lists check history for one build form id. The base class provides the list screen and the
 * paging offset. onRefresh sends request 16 with the current offset and the id.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.widget.AdapterView;

import cn.ralriria.gtwymgr.act.base.FetchCheksHistoryListBaseAct;
import cn.ralriria.protocol.FetchHistoryChecksRun;

public class FetchChecksHistoryByBFListAct extends FetchCheksHistoryListBaseAct implements
		AdapterView.OnItemClickListener {

	private String BuildFormId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set while the base class runs its
		// setup.
		BuildFormId = this.getIntent().getExtras().getString("BuildFormId");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRefresh() {
		FetchHistoryChecksRun bean = new FetchHistoryChecksRun(String.valueOf(offset),
				BuildFormId);
		quickHttpRequest(16, bean);
	}
}
