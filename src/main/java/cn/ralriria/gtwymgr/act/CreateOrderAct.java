/*
 * Publishes a new order from the shared create form. submitAction sends the trimmed text and type
 * JSON as request 16, and onHttpResult passes the new order id to uploadFile. If uploadFile
 * returns false, the order's detail screen opens and this screen finishes straight away. A
 * successful reply with id 17 runs the same steps with the order that reply carries.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.view.View;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.base.CreateOrderMyTodoBaseActV3;
import cn.ralriria.protocol.PublishOrderRun;

import com.norlevel.protocolbase.HttpResultBeanBase;

/*****
 * Act 新建订单
 * 
 */
public class CreateOrderAct extends CreateOrderMyTodoBaseActV3 implements
		View.OnClickListener {
	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase httpResultBeanBase,
			Object param) {
		if (16 == requestId) {
			if (httpResultBeanBase.isCODE_200()) {
				PublishOrderRun.PublishOrderResultBean publishOrderResultBean = (PublishOrderRun.PublishOrderResultBean) httpResultBeanBase;
				if (!uploadFile(publishOrderResultBean.getBody().getOrderId())) {
					startDetailAct(publishOrderResultBean.getBody());
					showSuccessToast("提交成功");
					finish();
				}
			} else {
				showErrorToast(httpResultBeanBase.getMsg());
			}
			return;
		} else if (17 == requestId) {
			if (httpResultBeanBase.isCODE_200()) {
				// The 17 reply is also cast to PublishOrderResultBean, so it must be that type or
				// a ClassCastException is thrown.
				startDetailAct(((PublishOrderRun.PublishOrderResultBean) httpResultBeanBase)
						.getBody());
				showSuccessToast("提交成功");
				finish();
			} else {
				showErrorToast(httpResultBeanBase.getMsg());
			}
			return;
		}
		super.onHttpResult(requestId, httpResultBeanBase, param);
	}

	private void startDetailAct(Orders orders) {
		Intent intent = new Intent(CreateOrderAct.this, OrderDetailAct.class);
		intent.putExtra("Orders", orders);
		// With CLEAR_TOP, an OrderDetailAct already in the task is brought forward and the
		// activities above it are closed, rather than stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(intent);
	}

	@Override
	protected void submitAction() {
		if (checkSubmitAction()) {
			// 新订单
			String orderText = edit.getText().toString().trim();
			String typeJson = toResultJosn();
			quickHttpRequest(16, new PublishOrderRun(orderText,
					typeJson));
		}
	}
}
