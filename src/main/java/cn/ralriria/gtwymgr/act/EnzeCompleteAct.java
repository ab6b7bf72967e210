package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass.IBeacon;
import cn.ralriria.protocol.ConfirmTodoRun;
import cn.ralriria.protocol.EnzeCompleteAddressRun;
import cn.ralriria.protocol.EnzeCompleteAddressRun.EnzeItem;
import cn.ralriria.protocol.EnzeCompleteAddressRun.EnzeResultBean;
import cn.ralriria.protocol.EnzeCompleteTodoRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;
import com.norlevel.view.PopupDialog.OnDialogItemListener;

import java.util.List;

public class EnzeCompleteAct extends BluetoothBaseAct {
	/**
	 * Request ids passed to quickHttpRequest; onHttpResult compares requestId against them to
	 * route each response.
	 */
	private static int ID_ALL_ADDRESS = 16;
	private static int ID_SUBMIT = 18;
	private static int ID_COM = 19;
	/**
	 * The chosen item. It is set only by a scan match, a popup pick or a beacon match, and it must
	 * be non-null before the completion request is sent.
	 */
	private EnzeItem currEnzeDeviceItem = null;
	private String TodoId;
	private TextView enzeOrder;
	private PopupDialog enzeDevicePop;
	/**
	 * Stays null until the ID_ALL_ADDRESS response comes back with code 200. The scan, popup and
	 * beacon lookups all read it.
	 */
	private EnzeResultBean enzeResultBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = this.getIntent().getExtras();
		TodoId = bd.getString("TodoId");
		addTextNav("订单完成操作");
		// Loads the item list straight away so the selection paths have data to match against.
		this.onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is handled as a scan result whatever the requestCode, reading the scanned
		// text from the "CODE" extra. Other result codes go to the base class.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bd = data.getExtras();
			String result = bd.getString("CODE");
			if (ParamsCheckUtils.isNull(result)) {
				showErrorToast("扫码结果为空");
				return;
			}
			if (enzeResultBean == null) {
				showErrorToast("请稍等，尚末取到科室列表");
			} else {
				// Looks up the scanned text in the loaded list. On a match the selection is
				// replaced; otherwise the previous selection is kept.
				EnzeItem item = enzeResultBean.get_waste_type(result);
				if (item == null) {
					showErrorToast("找不到所在科室");
				} else {
					currEnzeDeviceItem = item;
					enzeOrder.setText(item.getADDRESS());
				}
			}

			return;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void addFillInView() {
		addViewFillInRoot(R.layout.act_enze_complete);
		addBottomView(R.layout.enze_complete_todobar);
		enzeOrder = (TextView) findViewById(R.id.enzeOrder);

		findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startQRResultCodeAct();
			}
		});

		findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDep();
			}
		});

		findViewById(R.id.btnCompleteTodo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks completion until an item has been chosen by one of the three paths.
				if (currEnzeDeviceItem == null) {
					showErrorToast("科室不能为空");
				} else {
					quickHttpRequest(ID_COM, new EnzeCompleteTodoRun(TodoId, currEnzeDeviceItem.getDEVICE()));
				}
			}
		});
	}

	/** 开始扫码 */
	private void startQRResultCodeAct() {
		Intent intent = new Intent(this, QRResultCodeAct.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing scanner instance in the
		// task. The result arrives in onActivityResult, which does not check request code 200.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 200);
	}

	private void showDep() {
		if (enzeResultBean == null) {
			showErrorToast("正在等待网络请求返回结果");
		} else {
			if (enzeResultBean != null && !enzeResultBean.getBody().isEmpty()) {
				final String[] names = enzeResultBean.get_list();
				if (names == null) {
					showErrorToast("没有科室信息，请联系管理员");
					return;
				}

				// Returns early while the popup is still showing, so two lists are never stacked.
				if (enzeDevicePop != null && enzeDevicePop.isShowing()) {
					return;
				}
				enzeDevicePop = new PopupDialog(EnzeCompleteAct.this, null, names);
				enzeDevicePop.show();
				enzeDevicePop.setOnDialogItemListener(new OnDialogItemListener() {

					@Override
					public void onDialogItem(int which, Object withObj) {
						// Maps the clicked index back to an item. If the lookup returns null, the
						// label stays unchanged, but the previous selection has already been
						// overwritten with null.
						currEnzeDeviceItem = enzeResultBean.get_waste_type_id(which);
						if (currEnzeDeviceItem == null) {
							return;
						}
						enzeOrder.setText(names[which]);
					}
				});

			} else {
				showErrorToast("没有科室信息，请联系管理员");
			}
		}
	}

	@Override
	protected void onRefresh() {
		this.quickHttpRequest(ID_ALL_ADDRESS, new EnzeCompleteAddressRun());
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase response, Object params) {
		super.onHttpForResult(requestId, response, params);
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object params) {
		if (requestId == ID_ALL_ADDRESS) {
			// An empty body only shows a warning and the screen stays open. A non-200 response
			// closes the screen, because no item can then be chosen.
			if (result.isCODE_200()) {
				enzeResultBean = (EnzeResultBean) result;
				if (enzeResultBean == null || enzeResultBean.getBody().isEmpty()) {
					showErrorToast("没有科室信息，请联系管理员");
				}
			} else {
				showErrorToast("取科室信息出错，请重试");
				finish();
			}
		} else if (requestId == ID_COM) {
			if (result.isCODE_200()) {
				sendBroadcast(((ConfirmTodoRun.TodoResultBean) result).getBody());
				finish();
			} else {
				showErrorToast(result.getMsg());
			}

		}
	}

	private void sendBroadcast(Todos body) {
		Intent intent = new Intent("com.ralriria.sls.enze.todos.state");
		intent.putExtra("Todos", body);
		sendBroadcast(intent);
	}

	@Override
	protected void onLightenMinor(List<IBeacon> iBeacons) {
		if (iBeacons == null) {
			return;
		}
		if (iBeacons.isEmpty()) {
			return;
		}

		EnzeItem item = getDeviceId(iBeacons.get(0));
		if (item != null) {
			currEnzeDeviceItem = item;
			enzeOrder.setText(item.getADDRESS());
			REPORT_REPEAT = false;
		} else {
			REPORT_REPEAT = true;			
			setPlaceState(PLACE_STATE.SCANING);
		}
	}

	/**
	 * Linear search using beacon.isEquals against each item's DEVICE; it returns the first match.
	 * It returns null while the list has not yet loaded.
	 */
	private EnzeItem getDeviceId(IBeacon beacon) {
		if (enzeResultBean == null) {
			return null;
		}
		for (EnzeItem item : enzeResultBean.getBody()) {
			if (beacon.isEquals(item.getDEVICE())) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void setPlaceState(PLACE_STATE state, String debugMsg) {
		super.setPlaceState(state, debugMsg);
		// Reads ScanState after super.setPlaceState has run. The PlaceState view is hidden only
		// when ScanState is FOUND_PLACE and is shown in every other state.
		if (ScanState == PLACE_STATE.FOUND_PLACE) {
			PlaceState.setVisibility(View.GONE);
		} else {
			PlaceState.setVisibility(View.VISIBLE);
		}
	}
}
