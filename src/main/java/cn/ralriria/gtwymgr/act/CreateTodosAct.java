/*
 * Builds a work-order form with work text, a note, one or more assigned users and, in modes "2"
 * and "3", attachment types chosen from a pop-up menu. onCreate reads TITLE and MODE, wires the
 * user grid and the type list, and for those modes fetches the type catalogue under ID_GETTYPE.
 * showPopMenu cannot open until that reply is stored. The user picker returns a whole list that
 * replaces selectedUsers. submitAction checks the text and the user list, then sends the mode,
 * both texts, the type JSON and the user ids under ID_SUBMIT; a successful reply closes the screen
 * and broadcasts a state change.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralriria.adapter.AttacheTypePickerAdapter;
import cn.ralriria.adapter.SelectPersonGridAdapter;
import cn.ralriria.entity.TranTypeRqItem;
import cn.ralriria.entity.Users;
import cn.ralriria.protocol.AttacheTypeRun;
import cn.ralriria.protocol.PublishTodosRun;
import cn.ralriria.view.AttacheTypePopMenu;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.MyGridView;
import com.norlevel.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

/***
 * 创建工单-》我的工作
 */
public class CreateTodosAct extends HttpLoginMyActBase implements
		AdapterView.OnItemClickListener {
	private static final int ID_SEL = 16;
	private static final int ID_SUBMIT = 17;
	private static final int ID_SEL_PERSON = 18;
	private static final int ID_GETTYPE = 19;
	private EditText workedit, dispatch;
	private MyGridView approverGrid;
	private SelectPersonGridAdapter selectPersonAdapter = null;
	/**
	 * Starts empty rather than null, so the size check and the Serializable extra work before any
	 * pick (Stack is Serializable). The picker result replaces it as a whole.
	 */
	private List<Users> selectedUsers = new Stack<Users>();
	private String MODE;
	private TextView attacheType;
	private NoScrollListView scrollView;
	private AttacheTypePickerAdapter attacheTypeAdapter;
	/**
	 * Null until a successful ID_GETTYPE reply.
	 */
	private AttacheTypeRun.AttacheTypeResultBean attacheTypeResultBean;
	private AttacheTypePopMenu attacheTypePop = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getExtras().getString("TITLE");
		addTextNav(name);
		MODE = getIntent().getExtras().getString("MODE");
		addViewFillInRoot(R.layout.act_create_todos);
		workedit = (EditText) findViewById(R.id.workedit);
		dispatch = (EditText) findViewById(R.id.dispatch);
		approverGrid = (MyGridView) findViewById(R.id.approverGrid);
		selectPersonAdapter = new SelectPersonGridAdapter();
		approverGrid.setAdapter(selectPersonAdapter);
		approverGrid.setOnItemClickListener(this);
		attacheType = (TextView) findViewById(R.id.attacheType);

		scrollView = (NoScrollListView) findViewById(R.id.scrollView);
		// MODE must be present or equals throws. Any value other than "2" or "3" hides the
		// attachment section and skips the fetch.
		if (MODE.equals("2")) {
			// 运输
			attacheType.setText("运送物品列表");
			getShowTypeRequest(MODE);
			findViewById(R.id.attache).setVisibility(View.VISIBLE);
		} else if (MODE.equals("3")) {
			// 维修
			attacheType.setText("维修类型");
			getShowTypeRequest(MODE);
			findViewById(R.id.attache).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.attache).setVisibility(View.GONE);
		}

		// Created for every mode, so toResultJosn in submitAction works even when the section is
		// hidden.
		attacheTypeAdapter = new AttacheTypePickerAdapter();
		scrollView.setAdapter(attacheTypeAdapter);
		findViewById(R.id.attcheli).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopMenu();
					}
				});

		findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitAction();
					}
				});
	}

	/***
	 * 提交
	 */
	private void submitAction() {
		String workText = workedit.getText().toString().trim();
		String dispatchText = dispatch.getText().toString().trim();
		// The type JSON is built before validation; it and the note are sent as they are, even
		// when empty.
		String attacheTypeJson = attacheTypeAdapter.toResultJosn();
		if (ParamsCheckUtils.isNull(workText)) {
			showErrorToast("工作内容不能为空");
			return;
		}
		if (selectedUsers.size() <= 0) {
			showErrorToast("工作人员不能为空");
			return;
		}
		// Copies ids in list order, so two chosen users give a two-element id array.
		String[] userIds = new String[selectedUsers.size()];
		for (int i = 0; i < selectedUsers.size(); i++) {
			userIds[i] = selectedUsers.get(i).getUserId();
		}
		quickHttpRequest(ID_SUBMIT,
				new PublishTodosRun(MODE, workText, dispatchText,
						attacheTypeJson, userIds));
	}

	/***
	 * 弹出对话菜单
	 */
	private void showPopMenu() {

		if (attacheTypeResultBean == null) {
			showErrorToast("管理员尚未设置类型，请联系管理员");
			return;
		}

		// Ignores taps while a menu is already showing.
		if (attacheTypePop != null && attacheTypePop.isShowing()) {
			return;
		}
		attacheTypePop = new AttacheTypePopMenu(this, findViewById(R.id.root),
				attacheTypeResultBean);
		attacheTypePop
				.setOnTranTypeOKItemListener(new AttacheTypePopMenu.OnTranTypeOKItemListener() {

					@Override
					public void onTranTypeOKItem(TranTypeRqItem item,
												 Object param) {
						// Each confirmed item is appended, so repeated picks add further rows.
						attacheTypeAdapter.addToListBack(item);

					}
				});
		attacheTypePop.show();

	}

	private void getShowTypeRequest(String modeVal) {
		quickHttpRequest(ID_GETTYPE, new AttacheTypeRun(modeVal));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getAdapter() == selectPersonAdapter) {
			// Only the add cell, where isImgShow is true, opens the picker; taps on user cells do
			// nothing here.
			if (selectPersonAdapter.isImgShow(position)) {
				startSelectPersionAct();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ID_SEL_PERSON && resultCode == Activity.RESULT_OK) {
			// Casts the SelectItem extra to List<Users> without a check, so the picker must return
			// that list type.
			selectedUsers = (List<Users>) data.getExtras().getSerializable(
					"SelectItem");
			selectPersonAdapter.replaceListRef(selectedUsers);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startSelectPersionAct() {
		Intent intent = new Intent(CreateTodosAct.this,
				SelectDispatchPersonAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MODE", MODE);
		// The current list is sent along so the picker can show earlier choices.
		intent.putExtra("SelectItem", (Serializable) selectedUsers);
		startActivityForResult(intent, ID_SEL_PERSON);
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase r,
								Object param) {
		if (ID_GETTYPE == requestId) {
			if (r.isCODE_200()) {
				attacheTypeResultBean = (AttacheTypeRun.AttacheTypeResultBean) r;
			}
			return;
		} else if (ID_SUBMIT == requestId) {
			if (r.isCODE_200()) {
				showSuccessToast("提交成功");
				// finish() only schedules teardown, so the broadcast that follows is still sent.
				CreateTodosAct.this.finish();
				sendBroadcast(new Intent("com.ralriria.sls.dispatch.order.state"));
			} else {
				showErrorToast(r.getMsg());
			}
		}
	}
}
