/*
 * Cancels a dispatched order. onCreate takes the Orders passed in the intent, and submit requires
 * a non-empty reason and sends it with the order id under ID_DispatchCancelOrder. A successful
 * reply shows a toast, broadcasts the order-state action and closes the screen. A failure shows
 * the server message and keeps the screen open so the user can retry.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.entity.Orders;
import cn.ralriria.protocol.DispatchCancelOrderRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;

/***
 * 取消订单
 * 
 */
public class DispatchCancelOrderAct extends HttpLoginMyActBase {
	private static final int ID_DispatchCancelOrder = 35;
	private EditText reason;
	private Orders order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("取消订单");
		// The intent must carry a Serializable Orders under "Orders", because submit reads its
		// order id.
		order = (Orders) getIntent().getExtras().getSerializable("Orders");
		addViewFillInRoot(R.layout.act_dispatch_cancel_order);
		reason = (EditText) findViewById(R.id.reason);
		findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase r,
			Object param) {
		if (ID_DispatchCancelOrder == requestId) {
			if (r.isCODE_200()) {
				showSuccessToast("取消成功");
				sendBroadcast(new Intent("com.ralriria.sls.dispatch.order.state"));
				finish();
			} else {
				showErrorToast(r.getMsg());
			}
		}
	}

	/***
	 * 提交
	 */
	private void submit() {
		// The reason is not trimmed, so whether input made only of spaces passes depends on
		// ParamsCheckUtils.isNull.
		String reasonText = reason.getText().toString();
		if (ParamsCheckUtils.isNull(reasonText)) {
			showErrorToast("调度附言不能为空");
		} else {
			quickHttpRequest(ID_DispatchCancelOrder,
					new DispatchCancelOrderRun(order.getOrderId(), reasonText));
		}
	}
}
