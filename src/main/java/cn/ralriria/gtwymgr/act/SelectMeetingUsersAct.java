/*
 * Lets the user pick from the list of all users, fetched under request ID 17; the confirm button
 * calls the base class's submit.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;

import cn.ralriria.gtwymgr.act.base.SelectUsersBaseAct;
import cn.ralriria.protocol.FetchAllUsersRun;
import cn.ralriria.protocol.FetchAllUsersRun.FetchAllUsersListResultBean;

import com.norlevel.protocolbase.HttpResultBeanBase;

public class SelectMeetingUsersAct extends SelectUsersBaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submit();
			}
		}, "员工选择", "确定");

		// Inflates the act_select layout into the root after the nav is set up.
		onInit();
	}

	@Override
	protected void onInit() {
		addViewFillInRoot(R.layout.act_select);
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(17, new FetchAllUsersRun());
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {
		if (id == 17) {
			if (result.isCODE_200()) {
				FetchAllUsersListResultBean resultBean = (FetchAllUsersListResultBean) result;
				adapter.replaceListRef(resultBean.getBody());
				// Marks the users already in selectedUsers on the freshly loaded list.
				adapter.setSelUserList(selectedUsers);
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}
}
