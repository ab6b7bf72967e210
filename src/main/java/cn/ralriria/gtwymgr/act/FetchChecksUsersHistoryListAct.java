/*
 * Shows a paged history list for one device place, using pull-to-refresh in both directions.
 * Pulling down resets offset to 0. Pulling up sets offset to the number of rows already loaded.
 * onRefresh sends request 16 with that offset. onHttpResult replaces the rows when offset is 0 and
 * appends them otherwise. An empty page limits the list to pull-down only, which stops further
 * paging. Tapping a row opens its URL in WebViewRefreshAct, titled with the user name.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.FetchHistoryAdapter;
import cn.ralriria.protocol.FetchChecksHistoryUsersRun;
import cn.ralriria.protocol.FetchHistoryChecksRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class FetchChecksUsersHistoryListAct extends HttpLoginMyActBase implements
		AdapterView.OnItemClickListener {
	protected static final int ID_GET = 16;
	protected PullToRefreshListView refreshgridview;
	protected FetchHistoryAdapter adapter;
	/**
	 * Paging start for the next request. It is 0 for a fresh load, or the current adapter count
	 * when loading more; with 20 rows loaded, the next request asks from "20".
	 */
	protected int offset = 0;
	private String DevicePlaceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DevicePlaceId = this.getIntent().getExtras().getString("DevicePlaceId");
		super.onCreate(savedInstanceState);
		addTextNav("历史记录");
		addViewFillInRoot(R.layout.act_list_view);
		refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// Turns pull-up back on, in case an earlier empty page switched it off.
				refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
				onRefresh();
				FetchChecksUsersHistoryListAct.this.hideLoading(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = adapter.getCount();
				onRefresh();
				FetchChecksUsersHistoryListAct.this.hideLoading(true);
			}
		});
		refreshgridview.setOnItemClickListener(this);
		adapter = new FetchHistoryAdapter();
		refreshgridview.setAdapter(adapter);
		onRefresh();
	}

	@Override
	public void onHttpForResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
		super.onHttpForResult(pRequestId, pResultEntity, pExpandObject);
		// Called after every response, success or not, so the refresh indicator always stops.
		refreshgridview.onRefreshComplete();
	}

	@Override
	protected void onRefresh() {
		FetchChecksHistoryUsersRun bean = new FetchChecksHistoryUsersRun(String.valueOf(offset),
				String.valueOf(DevicePlaceId));
		quickHttpRequest(ID_GET, bean);
	}

	@Override
	protected void onHttpResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
		if (pResultEntity.isCODE_200()) {
			FetchHistoryChecksRun.FetchChecksHistoryResultBean bean = (FetchHistoryChecksRun.FetchChecksHistoryResultBean) pResultEntity;
			// An empty page means there is nothing more to load, so only pull-down remains. The
			// rows already shown are kept.
			if (bean.getBody().size() <= 0) {
				refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (offset == 0) {
				adapter.replaceListRef(bean.getBody());
			} else {
				adapter.addToListBack(bean.getBody());
			}
		} else {
			this.showErrorToast(pResultEntity.getMsg());
		}
		// The empty view is set only when there are still no rows after handling the response.
		if (adapter.getCount() <= 0) {
			refreshgridview.setEmptyView(getEmptyView());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list positions here are one ahead of the adapter, so position 1 maps to adapter item
		// 0.
		startCheckAct(adapter.getItem(position - 1));
	}

	private void startCheckAct(FetchHistoryChecksRun.ChecksHistoryResultItem item) {
		Intent intent = new Intent(this, WebViewRefreshAct.class);
		intent.putExtra("URL", item.getUrl());
		intent.putExtra("TITLE", item.getUserName());
		// If WebViewRefreshAct is already in the task, the activities above it are cleared and
		// that instance is reused.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
