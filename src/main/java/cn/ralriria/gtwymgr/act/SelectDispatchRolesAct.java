/*
 * Shows a list of dispatch roles for the MODE in the launching intent and returns the tapped role
 * to the caller as SelectItem with RESULT_OK. A role passed in as SelectItem is marked once the
 * list loads.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.ralriria.adapter.SelectDispatchRolesAdapter;
import cn.ralriria.protocol.FetchDispatch2UsersListRun;
import cn.ralriria.protocol.FetchDispatch2UsersListRun.FetchDispatch2UsersListResultBean;
import cn.ralriria.protocol.FetchDispatch2UsersListRun.WorkRoles;

import com.norlevel.actbase.HttpMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase.Mode;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class SelectDispatchRolesAct extends HttpMyActBase implements OnItemClickListener {

	private static final int ID_GETLIST = 17;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getExtras().getString("MODE");

		if (getIntent() != null && getIntent().getExtras() != null) {
			selectItem = (WorkRoles) getIntent().getExtras().getSerializable("SelectItem");
		}

		addTextNav("选择调度");
		addViewFillInRoot(R.layout.act_select);

		mList = (PullToRefreshListView) findViewById(R.id.refreshListView);
		// Pull-to-refresh is turned off; the list is requested in onCreate.
		mList.setMode(Mode.DISABLED);
		adapter = new SelectDispatchRolesAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GETLIST, new FetchDispatch2UsersListRun(mode));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code takes list position 1 as adapter item 0, counting one row ahead of the
		// adapter's items.
		WorkRoles item = adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("SelectItem", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {

		if (id == ID_GETLIST) {
			if (result.isCODE_200()) {
				FetchDispatch2UsersListResultBean resultBean = (FetchDispatch2UsersListResultBean) result;
				adapter.replaceListRef(resultBean.getBody());
				// The preselection is applied only after the list is replaced, so it is marked
				// against the loaded roles; with no role passed in, nothing is marked.
				if (selectItem != null) {
					adapter.setSelUserList(selectItem);
				}
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}
	/**
	 * Role chosen before, read from the intent; may be null.
	 */
	private WorkRoles selectItem ;
	private String mode;
	private PullToRefreshListView mList = null;
	private SelectDispatchRolesAdapter adapter = null;
}
