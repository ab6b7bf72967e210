package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.view.View;

import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.act.base.CreateOrderMyTodoBaseActV3;
import cn.ralriria.protocol.ConfirmTodoRun;
import cn.ralriria.protocol.PublishWithMyOrderRun;

import com.norlevel.protocolbase.HttpResultBeanBase;

/***
 * 发布我的工单—->我的工作
 * 
 */
public class CreateMyTodoAct extends CreateOrderMyTodoBaseActV3 implements
		View.OnClickListener {
	private static final int FetchTodo_ID = 33;

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase r,
			Object param) {
		if (16 == requestId) {
			if (r.isCODE_200()) {
				// Stored in the field before uploadFile and startDetailAct, because the detail
				// intent reads it and the 17 branch reuses it.
				todos = ((ConfirmTodoRun.TodoResultBean) r).getBody();

				if (!uploadFile(todos.getOrderId())) {
					startDetailAct();
					showSuccessToast("提交成功");
					finish();
				}
			} else {
				showErrorToast(r.getMsg());
			}
			return;
		} else if (17 == requestId) {
			if (r.isCODE_200()) {
				startDetailAct();
				showSuccessToast("提交成功");
				finish();
			} else {
				showErrorToast(r.getMsg());
			}
			return;
		}
		// Ids other than 16 and 17 go to the base class.
		super.onHttpResult(requestId, r, param);
	}

	private Todos todos;

	private void startDetailAct() {
		Intent intent = new Intent(CreateMyTodoAct.this, TodoDetailAct.class);
		intent.putExtra("Todos", todos);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(intent);
	}

	@Override
	protected void submitAction() {
		if (checkSubmitAction()) {
			// 我的工作
			String workText = edit.getText().toString().trim();
			String typeJson = toResultJosn();
			quickHttpRequest(16, new PublishWithMyOrderRun(workText,
					typeJson));
		}
	}

}
