/*
 * Abstract pull-to-refresh list of feedback entries that pages by offset. Pulling down resets
 * offset to 0 and re-enables both pull directions; pulling up sets offset to the number of loaded
 * items. onRefresh does nothing here, so a request is only sent if a subclass overrides it.
 * onHttpResult replaces the list when offset is 0 and appends otherwise, and an empty page turns
 * off pull-up so no further pages are requested.
 */
package cn.ralriria.gtwymgr.act.base;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.DoctorSafetyFeedbackAdapter;
import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchDoctorFeedBacksRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public abstract class DoctorSafetyFeedbackListAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {
	protected PullToRefreshListView refreshgridview;
	protected DoctorSafetyFeedbackAdapter adapter = null;
	protected final static int ID_GET = 16;
	/**
	 * Number of items already loaded; 0 means the next result replaces the list rather than
	 * extending it.
	 */
	protected int offset = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addViewFillInRoot(R.layout.act_list_view);
		refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		refreshgridview.getRefreshableView().setDivider(null);;
		refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// Restores pull-up, which an earlier empty page may have disabled.
				refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
				onRefresh();
				hideLoading(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the items already shown, e.g. 20 loaded items give
				// offset 20.
				offset = adapter.getCount();
				onRefresh();
				hideLoading(true);
			}
		});
		refreshgridview.setOnItemClickListener(this);
		adapter = new DoctorSafetyFeedbackAdapter();
		refreshgridview.setAdapter(adapter);
		onRefresh();
	}
	@Override
	protected void onRefresh() {
	}
	@Override
	public void onHttpForResult(int what, HttpResultBeanBase resultBean,
			Object requestObj) {
		super.onHttpForResult(what, resultBean, requestObj);
		// Ends the refresh indicator after the base dispatch, whatever the outcome.
		refreshgridview.onRefreshComplete();
	}
	@Override
	protected void onHttpResult(int what, HttpResultBeanBase base,
			Object requestObj) {
		if (base.isCODE_200()) {
			FetchDoctorFeedBacksRun.FetchSafetyDoctorFeedBacksResultBean resultBean = (FetchDoctorFeedBacksRun.FetchSafetyDoctorFeedBacksResultBean) base;
			// An empty page leaves the list as it is and limits the view to pull-down only.
			if (resultBean.getBody().size() <= 0) {
				refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (offset == 0) {
					adapter.replaceListRef(resultBean.getBody());
				} else {
					adapter.addToListBack(resultBean.getBody());
				}
			}
		} else {
			showErrorToast(base.getMsg());
		}
		// Shows the empty view whenever no items remain after handling the result, including after
		// an error.
		if (adapter.getCount() <= 0) {
			refreshgridview.setEmptyView(getEmptyView());
		}
	}
}
