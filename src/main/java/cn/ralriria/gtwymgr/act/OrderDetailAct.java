/*
 * Order detail screen whose bottom bar of four buttons is rebuilt from the order's state code by
 * orderState. That runs at creation, after a state broadcast and after most replies. The close
 * button asks for confirmation and sends CloseOrderRun under ID_REJE; a successful reply stores
 * the returned order, broadcasts it on the order-state action and redraws the bar. The other
 * buttons open StartOrderAct in editable or read-only mode, or a web page about the executors. The
 * order field comes from OrderDetailBaseAct and is replaced in place by replies and broadcasts.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.base.OrderDetailBaseAct;
import cn.ralriria.protocol.CloseOrderRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.view.ConfirmDialog;

public class OrderDetailAct extends OrderDetailBaseAct implements View.OnClickListener {
    /**
     * A reply for this ID replaces the order and calls onRefresh, then returns before orderState
     * runs.
     */
    private final static int ID_ORDER = 0x23;
    /**
     * ID of the close-order request sent from the confirm dialog.
     */
    private final static int ID_REJE = 0x11;

    private View btnCloseOrder, btnCompleteOrder, btnStarOrderReadOnly, btnDoPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar has to be added before the lookups below so the four buttons exist; orderState
        // depends on them being found.
        addBottomView(R.layout.tools_docbar);
        btnCloseOrder = findViewById(R.id.btnCloseOrder);
        btnCloseOrder.setOnClickListener(this);
        btnCompleteOrder = findViewById(R.id.btnCompleteOrder);
        btnCompleteOrder.setOnClickListener(this);

        btnStarOrderReadOnly = findViewById(R.id.btnStarOrderReadOnly);
        btnStarOrderReadOnly.setOnClickListener(this);

        btnDoPerson = findViewById(R.id.btnDoPerson);
        btnDoPerson.setOnClickListener(this);

        orderState();
    }

    protected void addViewFillInRootWithChild() {
        addViewFillInRoot(R.layout.act_order_detail);
    }

    /**
     * Close button only, used for state 1.
     */
    private void showOrderClose() {
        btnCloseOrder.setVisibility(View.VISIBLE);
        btnCompleteOrder.setVisibility(View.GONE);
        btnDoPerson.setVisibility(View.GONE);
        btnStarOrderReadOnly.setVisibility(View.GONE);
    }

    /**
     * Executor and read-only buttons only, used for state 9.
     */
    private void showOrderOVER() {

        btnCompleteOrder.setVisibility(View.GONE);
        btnDoPerson.setVisibility(View.VISIBLE);
        btnCloseOrder.setVisibility(View.GONE);
        btnStarOrderReadOnly.setVisibility(View.VISIBLE);
    }

    /**
     * Executor button only.
     */
    private void showPersonTodo() {

        btnCompleteOrder.setVisibility(View.GONE);
        btnDoPerson.setVisibility(View.VISIBLE);
        btnCloseOrder.setVisibility(View.GONE);
        btnStarOrderReadOnly.setVisibility(View.GONE);
    }

    /**
     * Complete and executor buttons.
     */
    private void showOrderComplete() {
        btnCompleteOrder.setVisibility(View.VISIBLE);
        btnDoPerson.setVisibility(View.VISIBLE);
        btnCloseOrder.setVisibility(View.GONE);
        btnStarOrderReadOnly.setVisibility(View.GONE);
    }

    // 按订单状态切换底部按钮
    private void orderState() {
        // With no state the method returns before showBottom, so the bar keeps whatever visibility
        // it had.
        if (order.getOrderState() == null) {
            return;
        }

        showBottom();
        // State code 1 shows close only, and 2 to 5 and 10 hide the bar. Code 6 shows the executor
        // only; 7 shows the executor only when the work type mode is 3, otherwise complete plus
        // executor. Code 8 shows complete plus executor, and 9 executor plus read-only. Any other
        // code leaves the bar shown with the button visibility from the previous call or the
        // layout.
        switch (order.getOrderState().getMode()) {
            case 1:
                showOrderClose();
                break;
            case 10:
            case 2:
            case 3:
            case 4:
            case 5:
                hideBottom();
                break;
            case 6:
                showPersonTodo();
                break;
            case 7:
                if (order.getWorkType().getMode() == 3) {
                    showPersonTodo();
                } else {
                    showOrderComplete();
                }
                break;
            case 8:
                showOrderComplete();
                break;
            case 9:
                showOrderOVER();
                break;
        }
    }

    @Override
    protected void onBroadcastReceiverListener(Context context, Intent intent) {
        if (intent.getAction().equals("com.ralriria.sls.order.state")) {
            // The broadcast carries the full order as a Serializable under "Orders"; it replaces
            // the current one before the buttons are redrawn.
            order = (Orders) intent.getExtras().getSerializable("Orders");
            orderState();
        } else
            super.onBroadcastReceiverListener(context, intent);
    }

    private void sendNewOrderBroadcast() {
        Intent intent = new Intent("com.ralriria.sls.order.state");
        // Sends the whole order, so any listener on this action, such as
        // onBroadcastReceiverListener, can replace its copy.
        intent.putExtra("Orders", this.order);
        sendBroadcast(intent);
    }

    private ConfirmDialog popOK = null;
    private ConfirmDialog rejePop = null;

    @Override
    protected void onHttpResult(int requestID, HttpResultBeanBase httpResult, Object tag) {
        if (ID_ORDER == requestID) {
            if (httpResult.isCODE_200()) {
                CloseOrderRun.OrderResultBean resultBean = (CloseOrderRun.OrderResultBean) httpResult;
                if (resultBean.getBody() == null) {
                    return;
                }
                order = resultBean.getBody();
                onRefresh();
            }
            // Every ID_ORDER reply, successful or not, returns here, so orderState below does not
            // run for it.
            return;
        }
        if (requestID == ID_REJE) {
            if (httpResult.isCODE_200()) {
                CloseOrderRun.OrderResultBean resultBean = (CloseOrderRun.OrderResultBean) httpResult;
                // A null body keeps the current order, as for ID_ORDER.
                if (resultBean.getBody() != null)
                    order = resultBean.getBody();
                sendNewOrderBroadcast();
                showSuccessToast(httpResult.getMsg());
            } else {
                showErrorToast(httpResult.getMsg());
            }
        }
        // Reached for ID_REJE replies, whether they succeed or fail, and for any other request ID.
        orderState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseOrder://关闭
                rejeAction();
                break;
            case R.id.btnCompleteOrder://完成
                startOrderAction(false);
                break;
            case R.id.btnDoPerson:
                startDoPersionAction();
                break;
            case R.id.btnStarOrderReadOnly:
                // Opens the same StartOrderAct as the complete button, but read-only.
                startOrderAction(true);
                break;
        }
    }

    private void startOrderAction(boolean readOnly) {
        startOrderAct(readOnly);
    }

    private void startOrderAct(boolean readOnly) {
        Intent intet = new Intent(this, StartOrderAct.class);
        intet.putExtra("Orders", order);
        intet.putExtra("bReadOnly", readOnly);
        intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intet);
    }


    private void startDoPersionAction() {
        Intent intet = new Intent(this, WebViewRefreshAct.class);
        intet.putExtra("TITLE", "执行人信息");
        // Opens the order's executor page, given by URL, in the shared web view screen.
        intet.putExtra("URL", order.getMobileToDoUserUrl());
        intet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intet);
    }

    private void rejeAction() {
        // Skips building a second dialog while one is still showing, so repeated taps cannot queue
        // duplicate close requests.
        if (rejePop != null && rejePop.isShowing()) {
            return;
        }
        rejePop = new ConfirmDialog(this, "确定撤销此订单么？", null);
        rejePop.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
            @Override
            public void onOKItem(Object tag) {
                // The close request is sent only on OK; cancel does nothing.
                quickHttpRequest(ID_REJE, new CloseOrderRun(order.getOrderId()));
            }

            @Override
            public void onCancelItem(Object tag) {
            }
        });
        rejePop.show();
    }
}
