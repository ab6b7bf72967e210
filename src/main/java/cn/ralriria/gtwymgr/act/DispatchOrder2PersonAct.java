/*
 * Assigns an existing order to one or more employees. The employee grid's add cell opens
 * SelectDispatchPersonAct with the order's work-type mode and the current selection, and its
 * result replaces selectedUsers. submit requires at least one user, then sends the order id, the
 * note and the user ids under ID_SUBMIT. A successful reply broadcasts the order-state action and
 * closes the screen.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.ralriria.adapter.SelectPersonGridAdapter;
import cn.ralriria.entity.Orders;
import cn.ralriria.entity.Users;
import cn.ralriria.protocol.DispatchOrder2UsersRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.view.MyGridView;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

/***
 * 指定员工
 */
public class DispatchOrder2PersonAct extends HttpLoginMyActBase implements
		AdapterView.OnItemClickListener {
	private static final int ID_SEL = 16;
	private static final int ID_SUBMIT = 17;
	private static final int ID_SEL_PERSON = 18;
	protected SelectPersonGridAdapter selectPersonAdapter = null;
	private MyGridView approverGrid;
	private EditText reason;
	private Orders order;
	/**
	 * Starts as an empty Stack, which is Serializable, so it can be sent to the picker before any
	 * choice. The picker result replaces it.
	 */
	private List<Users> selectedUsers = new Stack<Users>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("分配给员工");
		// The intent must carry an Orders extra; its id is used on submit, and its work type gives
		// the picker's mode.
		order = (Orders) getIntent().getExtras().getSerializable("Orders");
		addViewFillInRoot(R.layout.act_dispatch_order_2_person);
		reason = (EditText) findViewById(R.id.reason);
		approverGrid = (MyGridView) findViewById(R.id.approverGrid);
		selectPersonAdapter = new SelectPersonGridAdapter();
		approverGrid.setAdapter(selectPersonAdapter);
		approverGrid.setOnItemClickListener(this);

		/***
		 * 提交
		 */
		findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	/***
	 * 提交
	 */
	private void submit() {
		// A null selection stops here; an empty one asks for an employee first.
		if (selectedUsers == null)
			return;
		if (selectedUsers.isEmpty()) {
			showErrorToast("请选择员工");
			return;
		}
		// Copies ids in list order, so two chosen users give a two-entry id array.
		String[] userIds = new String[selectedUsers.size()];
		for (int i = 0; i < selectedUsers.size(); i++) {
			userIds[i] = selectedUsers.get(i).getUserId();
		}
		// The note is optional here and is sent untrimmed, even when empty.
		String reasonText = reason.getText().toString();
		quickHttpRequest(ID_SUBMIT, new DispatchOrder2UsersRun(order
				.getOrderId(), reasonText, userIds));
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase r,
			Object param) {
		if (requestId == ID_SUBMIT) {
			if (r.isCODE_200()) {
				showSuccessToast("提交成功");
				// 广播
				sendBroadcast(new Intent("com.ralriria.sls.dispatch.order.state"));
				finish();
			} else {
				showErrorToast(r.getMsg());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the selection as it was and falls through to the base class.
		if (requestCode == ID_SEL_PERSON) {
			if (resultCode == Activity.RESULT_OK) {
				// 成功
				selectedUsers = (List<Users>) data.getExtras().getSerializable(
						"SelectItem");
				// The grid is given the returned list so it shows exactly the new selection.
				selectPersonAdapter.replaceListRef(selectedUsers);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getAdapter() == selectPersonAdapter) {
			if (selectPersonAdapter.isImgShow(position)) {
				startSelectPersionAct();
			}
		}
	}

	private void startSelectPersionAct() {
		Intent intent = new Intent(DispatchOrder2PersonAct.this,
				SelectDispatchPersonAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The mode is sent as a String, the same form the create screens pass under MODE.
		intent.putExtra("MODE", String.valueOf(order.getWorkType().getMode()));
		intent.putExtra("SelectItem", (Serializable) selectedUsers);
		startActivityForResult(intent, ID_SEL_PERSON);
	}
}
