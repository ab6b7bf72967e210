/*
 * Shows a pull-to-refresh list of key/value statistics. The "BoosInfoAct" int extra (default 0)
 * picks both the title and the request: 0 overall, 1 orders, 2 reviews, 3 the user's own
 * statistics. Types 0 to 2 are scoped to the hospital of the user held in DataInstance. Each
 * response body replaces the adapter's list, and an empty view is shown when nothing is left.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.widget.ListView;

import cn.ralriria.adapter.KeyValueAdapter;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Hospitals;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.FetchBossOrderStatRun;
import cn.ralriria.protocol.FetchBossServeyStatRun;
import cn.ralriria.protocol.FetchBossSummaryStatRun;
import cn.ralriria.protocol.FetchBossSummaryStatRun.FetchResultBean;
import cn.ralriria.protocol.FetchWorkerStatRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshBase.Mode;
import com.norlevel.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlevel.pulltorefresh.PullToRefreshListView;

/** 根据nType显示不同界面和数据  0整体 1订单 2评价 3我的统计 */
public class FectchInfoAct extends HttpLoginMyActBase {
	private PullToRefreshListView refreshgridview;
	private KeyValueAdapter adapter;
	private int nType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nType = getIntent().getIntExtra("BoosInfoAct", nType);
		showTitle();
		addViewFillInRoot(R.layout.act_keyvalue_list);
		refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		// Only the pull-down-from-top gesture triggers a refresh; it issues the same request as
		// onCreate.
		refreshgridview.setMode(Mode.PULL_FROM_START);
		adapter = new KeyValueAdapter();
		refreshgridview.setAdapter(adapter);
		refreshgridview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				FectchInfoAct.this.onRefresh();
				hideLoading(true);
			}
		});
		onRefresh();
	}

	private void showTitle() {
		Hospitals hospitals = DataInstance.getInstance().getUserBody().getHospital();
		switch (nType) {
		case 0:
			// The hospital name is wrapped in double quotes in the title. Type 3 uses no hospital,
			// and an nType outside 0 to 3 adds no title.
			addTextNav("\"" + hospitals.getName() + "\"整体概况");
			break;
		case 1:
			addTextNav("\"" + hospitals.getName() + "\"订单统计");
			break;
		case 2:
			addTextNav("\"" + hospitals.getName() + "\"评价统计");
			break;
		case 3:
			addTextNav("我的统计");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRefresh() {
		Hospitals hospitals = DataInstance.getInstance().getUserBody().getHospital();
		// Every type uses request id 16, so onHttpResult does not branch on requestId. An nType
		// outside 0 to 3 passes null here.
		quickHttpRequest(16,
				nType == 0 ? new FetchBossSummaryStatRun(hospitals.getHospitalId())
				: nType == 1 ? new FetchBossOrderStatRun(hospitals.getHospitalId())
				: nType == 2 ? new FetchBossServeyStatRun(hospitals.getHospitalId())
				: nType == 3 ? new FetchWorkerStatRun()
				: null);
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase response, Object params) {
		super.onHttpForResult(requestId, response, params);
		// Stops the pull indicator whenever onHttpForResult is delivered, so the list is released
		// whether the request succeeded or failed.
		refreshgridview.onRefreshComplete();
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object params) {
		FetchResultBean statResult;
		if (result.isCODE_200()) {
			// Every statistics type is read through FetchBossSummaryStatRun.FetchResultBean.
			statResult = (FetchResultBean) result;
			adapter.replaceListRef(statResult.getBody());
		} else {
			showErrorToast(result.getMsg());
		}
		// On failure the adapter keeps its earlier rows, so the empty view appears only if no rows
		// were loaded before either.
		if (adapter.getCount() <= 0) {
			refreshgridview.setEmptyView(getEmptyView());
		}
	}

}
