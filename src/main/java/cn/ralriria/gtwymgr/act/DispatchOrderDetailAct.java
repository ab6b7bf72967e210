/*
 * Shows one dispatch order and, depending on the order's dispatch state and the "DisptchOrderOne"
 * flag passed in by the list screen, adds a bottom toolbar whose buttons lead to the next dispatch
 * steps. onCreate reads the serialized order and the flag, then decides which buttons to show and
 * wire. onClick routes each button to a method that forwards the same order to another screen.
 * When the dispatch-order-state broadcast arrives, this screen finishes so the user lands back on
 * the list, which reloads on the same broadcast.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.base.OrderDetailBaseAct;

import com.norlevel.protocolbase.HttpResultBeanBase;

/**
 * 调度订单详情
 *
 */
public class DispatchOrderDetailAct extends OrderDetailBaseAct implements View.OnClickListener {
    /**
     * Read from the intent extras in onCreate and passed unchanged to every screen this one opens;
     * it is null until onCreate runs.
     */
    private Orders order;

    @Override
    protected void onHttpResult(int what, HttpResultBeanBase result, Object extraObj) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Orders" key must match the one DispatchOrdersListAct puts; getExtras() assumes the
        // caller supplied extras at all.
        order = (Orders) getIntent().getExtras().getSerializable("Orders");
        // Defaults to false when the extra is absent, so a caller that omits it gets the
        // second-level branch.
        boolean dispatchOrderOne = getIntent().getExtras().getBoolean("DisptchOrderOne", false);
        if (dispatchOrderOne == false) {
            // The toolbar only appears for dispatch state "2" with order state mode 1; any other
            // combination leaves the screen without actions. The literal comes first, so a null
            // dispatch state simply fails the test.
            if ("2".equals(order.getDispathchState()) && 1 == order.getOrderState().getMode()) {
                addBottomView(R.layout.tools_dispatch_order_one);
                // Same layout as the first-level case, but the first-level dispatch button is
                // hidden, leaving only dispatch-to-person and close order.
                findViewById(R.id.btnDispatchOne).setVisibility(View.GONE);
                findViewById(R.id.btnDispatchPerson).setOnClickListener(this);
                findViewById(R.id.btnCloseOrder).setOnClickListener(this);
            }
        } else {
            //一级调度
            if ("1".equals(order.getDispathchState())
                    && 1 == order.getOrderState().getMode()) {
                // Dispatch state "1" with mode 1 wires all three buttons.
                addBottomView(R.layout.tools_dispatch_order_one);
                findViewById(R.id.btnDispatchOne).setOnClickListener(this);
                findViewById(R.id.btnDispatchPerson).setOnClickListener(this);
                findViewById(R.id.btnCloseOrder).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDispatchOne:
                startDispatchOne();
                break;
            case R.id.btnDispatchPerson:
                startDispatchOrder2PersonAct();
                break;
            case R.id.btnCloseOrder:
                dispatchCancelOrder();
                break;
            default:
                break;
        }
    }

    private void startDispatchOne() {
        // DispatchOrderTwoAct sends the dispatch-order-state broadcast on success, which finishes
        // this screen through the receiver below.
        Intent it = new Intent(this, DispatchOrderTwoAct.class);
        it.putExtra("Orders", order);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    private void startDispatchOrder2PersonAct() {
        Intent it = new Intent(this, DispatchOrder2PersonAct.class);
        it.putExtra("Orders", order);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    private void dispatchCancelOrder() {
        Intent it = new Intent(this, DispatchCancelOrderAct.class);
        it.putExtra("Orders", order);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    @Override
    protected void onBroadcastReceiverListener(Context context, Intent intent) {
        // Only the dispatch-order-state action closes this screen; every other action goes to the
        // base class handler.
        if (intent.getAction().equals("com.ralriria.sls.dispatch.order.state")) {
            finish();
        } else {
            super.onBroadcastReceiverListener(context, intent);
        }
    }
}
