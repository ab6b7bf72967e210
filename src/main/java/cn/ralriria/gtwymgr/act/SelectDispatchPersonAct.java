/*
 * Lets the user pick staff for dispatch. The list comes from a request filtered by the MODE extra,
 * and the nav button's confirm calls submit from the base class.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;

import cn.ralriria.gtwymgr.act.base.SelectUsersBaseAct;
import cn.ralriria.protocol.FetchTodoUsersListRun;
import cn.ralriria.protocol.FetchTodoUsersListRun.FetchTodoUsersListResultBean;

import com.norlevel.protocolbase.HttpResultBeanBase;

public class SelectDispatchPersonAct extends SelectUsersBaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submit();
			}
		}, "员工选择", "确定");
	}

	@Override
	protected void onInit() {
		addViewFillInRoot(R.layout.act_select);
		// The launching intent must carry extras with MODE; it is passed on to the user list
		// request.
		mode = getIntent().getExtras().getString("MODE");
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(17, new FetchTodoUsersListRun(mode));
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {

		if (id == 17) {
			if (result.isCODE_200()) {
				FetchTodoUsersListResultBean resultBean = (FetchTodoUsersListResultBean) result;
				adapter.replaceListRef(resultBean.getBody());
				// Re-marks the users already in selectedUsers on the newly loaded list.
				adapter.setSelUserList(selectedUsers);
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}

	private String mode;
}
