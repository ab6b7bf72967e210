package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;

import cn.ralriria.entity.Todos;
import cn.ralriria.protocol.ConfirmTodoRun;
import cn.ralriria.protocol.EnzeConfirmTodoRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

/** 扫码同意订单 */
public class EnzeQRCodeAct extends CaptureActivity {
	private static final int ID_AGREE = 16;
	private String TodoId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = this.getIntent().getExtras();
		TodoId = bd.getString("TodoId");
	}

	@Override
	protected void onCaptureCodeEvent(String result) {
		// An empty scan shows a toast and sends nothing.
		if (ParamsCheckUtils.isNull(result)) {
			showErrorToast("扫码结果为空");
			return;
		} else {
			quickHttpRequest(ID_AGREE, new EnzeConfirmTodoRun(TodoId, result));
		}
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object params) {
		if (requestId == ID_AGREE) {
			if (result.isCODE_200()) {
				sendBroadcast(((ConfirmTodoRun.TodoResultBean) result).getBody());
			} else {
				showErrorToast(result.getMsg());
			}
			// Closes after any ID_AGREE reply, whether it succeeded or not.
			finish();
		}
	}

	private void sendBroadcast(Todos body) {
		Intent intent = new Intent("com.ralriria.sls.enze.todos.state");
		intent.putExtra("Todos", body);
		sendBroadcast(intent);
	}
}
