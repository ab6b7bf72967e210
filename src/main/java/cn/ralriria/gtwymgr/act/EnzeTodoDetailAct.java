package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.CannotCloseTodosRun;
import cn.ralriria.protocol.ConfirmTodoRun.TodoResultBean;
import cn.ralriria.protocol.RejectTodoRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.view.DialogEdit;
import com.norlevel.view.DialogEdit.OnDialogEditOKListener;

/** 订单详情 */
public class EnzeTodoDetailAct extends WebViewRefreshAct implements OnClickListener {
	private static final int ID_AGREE = 16;
	private static final int ID_REJE = 17;
	private static final int ID_CANTCLOSE = 20;

	private static final int ID_IMG_ZIP = 21;

	private Todos todos;

	// bottombar
	private View btnAgree, btnReje, btnCompleteTodo, btnCannotTodo;

	public void onCreate(Bundle savedInstanceState) {
		todos = (Todos) this.getIntent().getExtras().getSerializable("Todos");
		super.onCreate(savedInstanceState);
		addTextNav("工单详情");
		// 插入底部栏bottombar
		addBottomView(R.layout.enze_tools_todobar);
		btnReje = findViewById(R.id.btnReje);
		btnCompleteTodo = findViewById(R.id.btnCompleteTodo);
		btnAgree = findViewById(R.id.btnAgree);
		btnCannotTodo = findViewById(R.id.btnCannotTodo);

		findViewById(R.id.btnAgree).setOnClickListener(this);
		findViewById(R.id.btnReje).setOnClickListener(this);
		findViewById(R.id.btnCompleteTodo).setOnClickListener(this);
		findViewById(R.id.btnCannotTodo).setOnClickListener(this);
		showBtnState();
	}

	/**
	 * Mode 1 shows agree and reject. In mode 2 with order state 8 or 9 the bar is hidden; mode 2
	 * with, for example, order state 5 shows complete and cannot-complete. Any other mode hides
	 * the bar. btnCannotTodo is only ever made visible, and only in that mode-2 branch.
	 */
	private void showBtnState() {
		switch (todos.getTodoState().getMode()) {
		default:
			hideBottom();
			btnAgree.setVisibility(View.GONE);
			btnReje.setVisibility(View.GONE);
			btnCompleteTodo.setVisibility(View.GONE);
			break;
		case 1:
			btnCompleteTodo.setVisibility(View.GONE);
			btnAgree.setVisibility(View.VISIBLE);
			btnReje.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (todos.getOrder().getOrderState().getMode() == 8 || todos.getOrder().getOrderState().getMode() == 9) {
				hideBottom();
				btnReje.setVisibility(View.GONE);
				btnAgree.setVisibility(View.GONE);
				btnCompleteTodo.setVisibility(View.GONE);
			} else {
				btnAgree.setVisibility(View.GONE);
				btnReje.setVisibility(View.GONE);
				btnCompleteTodo.setVisibility(View.VISIBLE);
				btnCannotTodo.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected String getIntentUrl() {
		return todos.getMobileTodoUrl();
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase result, Object params) {
		if (requestId == ID_REJE) {
			if (result.isCODE_200()) {
				todos = ((TodoResultBean) result).getBody();
				onRefresh();// 取回新的uri后再请求网页web
				showBtnState();
				sendNewTodosBroadcast();
			} else {
				showErrorToast(result.getMsg());
			}
		} else if (requestId == ID_AGREE) {
			if (result.isCODE_200()) {
				todos = ((TodoResultBean) result).getBody();
				showBtnState();
				onRefresh();// 取回新的uri后再请求网页web
				sendNewTodosBroadcast();
			} else {
				showErrorToast(result.getMsg());
			}
		} else if (requestId == ID_CANTCLOSE) {
			if (result.isCODE_200()) {
				todos = ((TodoResultBean) result).getBody();
				showBtnState();
				onRefresh();// 取回新的uri后再请求网页web
				sendNewTodosBroadcast();
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}

	private void sendNewTodosBroadcast() {
		Intent intent = new Intent("com.ralriria.sls.todos.state");
		intent.putExtra("Todos", todos);
		sendBroadcast(intent);
	}

	@Override
	protected String getIntentTitle() {
		return "工单详情";
	}

	/** 底部按钮事件响应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAgree:// 同意
			agreeAction();
			break;
		case R.id.btnReje:// 拒绝
			rejeAction();
			break;
		case R.id.btnCompleteTodo:// 完成
			completeTodoAction();
			break;
		case R.id.btnCannotTodo:// 无法完成
			showDialogEdit();
			break;
		}
	}// end onClick

	private DialogEdit editDialog;

	private void showDialogEdit() {
		// A second dialog is not opened while one is showing. The text confirmed in it becomes the
		// reason sent by cantClose.
		if (editDialog != null && editDialog.isShowing()) {
			return;
		}
		editDialog = new DialogEdit(this);
		editDialog.show();
		editDialog.setOnDialogEditOKListener(new OnDialogEditOKListener() {

			@Override
			public void onEditOKItem(String editTxt) {
				cantClose(editTxt);
			}
		});
	}

	/** 无法完成 */
	private void cantClose(String text) {
		quickHttpRequest(ID_CANTCLOSE, new CannotCloseTodosRun(todos.getTodoId(), text));
	}

	// 进入同意扫码扫码页面
	private void agreeAction() {
		Intent intent = new Intent(this, EnzeQRCodeAct.class);
		intent.putExtra("TodoId", todos.getTodoId());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 拒绝接单
	private void rejeAction() {
		quickHttpRequest(ID_REJE, new RejectTodoRun(todos.getTodoId()));
	}

	// 完成
	private void completeTodoAction() {
		Intent intent = new Intent(this, EnzeCompleteAct.class);
		intent.putExtra("TodoId", todos.getTodoId());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent) {
		if (intent.getAction().equals("com.ralriria.sls.enze.todos.state")) {
			todos = (Todos) intent.getExtras().getSerializable("Todos");
			showBtnState();
			onRefresh();
			sendNewTodosBroadcast();
		} else {
			super.onBroadcastReceiverListener(context, intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}// end class
