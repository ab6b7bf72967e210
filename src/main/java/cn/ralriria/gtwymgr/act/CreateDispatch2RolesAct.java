/*
 * Builds a dispatch form with work text, a note and one chosen work role. In modes "2" and "3" it
 * also collects attachment types picked from a pop-up menu. onCreate reads TITLE, DispathchState
 * and MODE from the intent, wires the role grid and the type list, and for those two modes asks
 * the server for the type catalogue under ID_GETTYPE. The catalogue that onHttpResult stores is
 * what showPopMenu needs, and until it arrives the menu only shows an error toast. Tapping the
 * grid's add cell opens SelectDispatchRolesAct, and its result replaces the single selected role.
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
import cn.ralriria.adapter.SelectRolesGridAdapter;
import cn.ralriria.entity.TranTypeRqItem;
import cn.ralriria.protocol.AttacheTypeRun;
import cn.ralriria.protocol.FetchDispatch2UsersListRun;
import cn.ralriria.view.AttacheTypePopMenu;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.MyGridView;
import com.norlevel.view.NoScrollListView;

/***
 * 调度-指定工作岗位
 */
public class CreateDispatch2RolesAct extends HttpLoginMyActBase implements
		AdapterView.OnItemClickListener {
	/**
	 * Request ids for quickHttpRequest and startActivityForResult; onHttpResult and
	 * onActivityResult tell replies apart by these values, so each must stay distinct within its
	 * channel.
	 */
	private static final int ID_SEL = 16;
	private static final int ID_SUBMIT = 17;
	private static final int ID_SEL_PERSON = 18;
	private static final int ID_GETTYPE = 19;
	private EditText workedit, dispatch;
	private MyGridView approverGrid;
	private SelectRolesGridAdapter selectRolesAdapter = null;
	/**
	 * Only one role is held; each picker result replaces it, and the grid is cleared so it shows
	 * just that role.
	 */
	private FetchDispatch2UsersListRun.WorkRoles selectedRole = null;
	private String MODE;
	private TextView attacheType;
	private NoScrollListView scrollView;
	private AttacheTypePickerAdapter attacheTypeAdapter;
	/**
	 * Stays null until a successful ID_GETTYPE reply, and showPopMenu checks it before building
	 * the menu.
	 */
	private AttacheTypeRun.AttacheTypeResultBean attacheTypeResultBean;
	/**
	 * Kept so that a second tap while the menu is open does not stack another menu.
	 */
	private AttacheTypePopMenu attacheTypePop = null;
	// 调度类型
	protected String DispathchState = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here, so the launching intent is expected to carry TITLE
		// and MODE extras.
		String name = getIntent().getExtras().getString("TITLE");
		DispathchState = getIntent().getExtras().getString("DispathchState", "");
		addTextNav(name);
		MODE = getIntent().getExtras().getString("MODE");
		addViewFillInRoot(R.layout.act_create_dispath_roles);
		workedit = (EditText) findViewById(R.id.workedit);
		dispatch = (EditText) findViewById(R.id.dispatch);
		approverGrid = (MyGridView) findViewById(R.id.approverGrid);
		selectRolesAdapter = new SelectRolesGridAdapter();
		approverGrid.setAdapter(selectRolesAdapter);
		approverGrid.setOnItemClickListener(this);
		attacheType = (TextView) findViewById(R.id.attacheType);

		scrollView = (NoScrollListView) findViewById(R.id.scrollView);
		// MODE must be non-null or equals throws. Only "2" and "3" fetch a type list and show the
		// attachment section; any other value hides it.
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

		// The type adapter is created for every mode, so submitAction can call toResultJosn even
		// when the section is hidden.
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
		String attacheTypeJson = attacheTypeAdapter.toResultJosn();
		// Checks run in this order, so when both the text and the role are missing only the
		// work-content error is shown.
		if (ParamsCheckUtils.isNull(workText)) {
			showErrorToast("工作内容不能为空");
			return;
		}
		if (selectedRole == null) {
			showErrorToast("工作人员不能为空");
			return;
		}
	}

	/***
	 * 弹出对话菜单
	 */
	private void showPopMenu() {

		if (attacheTypeResultBean == null) {
			showErrorToast("管理员尚未设置类型，请联系管理员");
			return;
		}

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
		// The adapter check filters clicks on this listener, and only a cell where isImgShow is
		// true opens the role picker.
		if (parent.getAdapter() == selectRolesAdapter) {
			if (selectRolesAdapter.isImgShow(position)) {
				startSelectRolesAct();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ID_SEL_PERSON && resultCode == Activity.RESULT_OK) {
			// Expects a Serializable WorkRoles under SelectItem in the returned data.
			selectedRole = (FetchDispatch2UsersListRun.WorkRoles) data.getExtras().getSerializable(
					"SelectItem");
			selectRolesAdapter.clear();
			selectRolesAdapter.addToListBack(selectedRole);
			return;
		}
		// Other request codes and cancelled picks fall through to the base handler, leaving the
		// current role unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startSelectRolesAct() {
		Intent intent = new Intent(CreateDispatch2RolesAct.this,
				SelectDispatchRolesAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MODE", MODE);
		// The current role is passed back so the picker can start from it; on the first pick no
		// SelectItem extra is sent.
		if (selectedRole != null) {
			intent.putExtra("SelectItem",  selectedRole);
		}
		startActivityForResult(intent, ID_SEL_PERSON);
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase r,
			Object param) {
		if (ID_GETTYPE == requestId) {
			// A failed type fetch is silent and leaves the bean null, so opening the menu later
			// reports that no type has been set.
			if (r.isCODE_200()) {
				attacheTypeResultBean = (AttacheTypeRun.AttacheTypeResultBean) r;
			}
			return;
		} else if (ID_SUBMIT == requestId) {
			if (r.isCODE_200()) {
				showSuccessToast("提交成功");
				// finish() only schedules teardown, so the broadcast on the next line is still
				// sent to receivers of that action.
				CreateDispatch2RolesAct.this.finish();
				sendBroadcast(new Intent("com.ralriria.sls.dispatch.order.state"));
			} else {
				showErrorToast(r.getMsg());
			}
		}
	}

}
