/*
 * Shows one order's mobile page in the inherited web view and lets the user claim it with the
 * bottom button. A click sends the claim request under ID_GRAP. A 200 reply that carries an order
 * replaces the held one, reloads the page, sends a state broadcast and opens a dialog offering the
 * to-do list. Either dialog choice closes this screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.Orders;
import cn.ralriria.protocol.CloseOrderRun;
import cn.ralriria.protocol.GrapActionRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.view.ConfirmDialog;

/**
 * 抢单
 *
 */
public class GrapOrderDetailAct extends WebViewRefreshAct implements View.OnClickListener {

	private View btnGrap;

	private static final int ID_GRAP = 17;
	protected Orders order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the order is already set whenever the base class asks
		// getIntentUrl for the page address.
		this.order =(Orders) getIntent().getExtras().getSerializable("Orders");
		super.onCreate(savedInstanceState);
		addBottomView(R.layout.tools_grap_order_detail);
		btnGrap = findViewById(R.id.btnGrap);
		btnGrap.setOnClickListener(this);
		addTextNav("订单详情");

	}
	@Override
	protected String getIntentUrl() {
		return order.getMobileOrderUrl();
	}

	@Override
	protected String getIntentTitle() {
		return "详单详情";
	}
	private void sendNewOrderBroadcast(){
		// GrapOrdersListAct listens for this action and reloads both of its lists from offset 0.
		Intent intent =new Intent("com.ralriria.sls.order.state");
		intent.putExtra("Orders", this.order);
		sendBroadcast(intent);
	}
	private ConfirmDialog pop = null;

	@Override
	protected void onHttpResult(int requestCode, HttpResultBeanBase result,
								Object param) {
		if (ID_GRAP == requestCode) {

			if (result.isCODE_200()) {
				CloseOrderRun.OrderResultBean orderResult = (CloseOrderRun.OrderResultBean) result;
				if(orderResult.getBody()==null)
					return;
				this.order=orderResult.getBody();
				onRefresh();
				sendNewOrderBroadcast();
				// On a repeated success the refresh and broadcast still run, but only one dialog
				// is shown at a time.
				if(pop!=null&&pop.isShowing())
				return;
					pop=	new ConfirmDialog(this, "抢单成功，现在去处理工单么？", null);
					pop.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
						@Override
						public void onOKItem(Object param) {
							Intent intent = new Intent(GrapOrderDetailAct.this, TodoListAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						@Override
						public void onCancelItem(Object param) {
							finish();
						}
					});
				pop.show();
			} else {
				showErrorToast(result.getMsg());
			}
		}

	}

	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == R.id.btnGrap) {
			grapAction();

		}
	}

	private void grapAction() {
		quickHttpRequest(ID_GRAP, new GrapActionRun(
				order.getOrderId()));
	}
}
