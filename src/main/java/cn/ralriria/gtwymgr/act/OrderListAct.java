/*
 * Shows two pull-to-refresh order lists, each backed by its own OrderAdapter. onRefresh sends
 * FetchActiveOrdersRun for tab 0 or FetchOrdersRun for the other tab, tagged 16 or 17.
 * onHttpResult uses that tag to pick the matching list, adapter and offset. An order-state
 * broadcast updates both adapters, and tapping a row opens OrderDetailAct.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ralriria.adapter.OrderAdapter;
import cn.ralriria.entity.Orders;
import cn.ralriria.gtwymgr.act.base.OrderTodoListBaseAct;
import cn.ralriria.protocol.FetchOrdersBaseRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class OrderListAct extends OrderTodoListBaseAct implements
		AdapterView.OnItemClickListener {
	protected OrderAdapter adapter1;
	protected OrderAdapter adapter2;
	/**
	 * Request id for the first tab; onHttpResult matches it as hashKey to pick list 1, adapter1
	 * and offset1.
	 */
	private final int ID_TAB1 = 16;
	private final int ID_TAB2 = 17;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("订单列表");
		adapter1 = new OrderAdapter();

		// One listener serves both lists; onItemClick reads the row from the clicked list's own
		// adapter.
		refreshgridview1.setAdapter(adapter1);
		refreshgridview1.setOnItemClickListener(this);
		adapter2 = new OrderAdapter();
		refreshgridview2.setAdapter(adapter2);
		refreshgridview2.setOnItemClickListener(this);
	}

	/**
	 * Position 0 is the first tab; any other value is treated as the second tab.
	 */
	protected void onRefresh(int position) {
		if (position == 0) {
			quickHttpRequest(ID_TAB1,
					new FetchOrdersBaseRun.FetchActiveOrdersRun(String.valueOf(offset1)));
		} else {
			quickHttpRequest(ID_TAB2,
					new FetchOrdersBaseRun.FetchOrdersRun(String.valueOf(offset2)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Orders orders = (Orders) parent.getAdapter().getItem(position);
		startDetailAct(orders);
	}

	private void startDetailAct(Orders orders) {
		Intent intent = new Intent(this, OrderDetailAct.class);
		intent.putExtra("Orders", orders);
		// If OrderDetailAct is already in the task, the activities above it are cleared instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(intent);
	}

	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent) {
		if (intent.getAction().equals("com.ralriria.sls.order.state")) {
			Bundle b = intent.getExtras();
			// The key is the simple class name, "Orders", the same key startDetailAct uses for its
			// extra.
			Orders orders = (Orders) b
					.getSerializable(Orders.class.getSimpleName());
			adapter1.tryRemoveOrder(orders);
			adapter2.changeOrderState(orders);
			// Setting each adapter again and then notifying redraws both lists after the in-place
			// changes.
			refreshgridview1.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();

			refreshgridview2.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		} else {
			super.onBroadcastReceiverListener(context, intent);
		}
	}

	protected void onHttpResult(int hashKey, HttpResultBeanBase result,
			Object object) {
		PullToRefreshListView refresh = null;
		OrderAdapter adapter = null;
		int offset = 0;
		// Keys other than 16 and 17 leave refresh and adapter null, and the guard below skips
		// them.
		if (hashKey == ID_TAB1) {
			refresh = refreshgridview1;
			adapter = adapter1;
			offset = offset1;
		} else if (hashKey == ID_TAB2) {
			refresh = refreshgridview2;
			adapter = adapter2;
			offset = offset2;
		}
		if (hashKey == ID_TAB1 || hashKey == ID_TAB2) {
			if (result.isCODE_200()) {
				FetchOrdersBaseRun.FetchOrdersResultBean ordersResult = (FetchOrdersBaseRun.FetchOrdersResultBean) result;
				// An empty page leaves the rows as they are and limits the list to pulling from
				// the start, so loading from the end stops.
				if (ordersResult.getBody().size() <= 0) {
					refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// A zero offset means a first page, which replaces the rows; for example, with
					// offset2 at 20 the page is appended to adapter2 instead.
					if(offset==0){
						adapter.replaceListRef(ordersResult.getBody());
					}else{
						adapter.addToListBack(ordersResult.getBody());
					}
				}
			} else {
				showErrorToast(result.getMsg());
			}

			// Runs after success and failure alike, so a list with no rows always gets the empty
			// view.
			if (adapter.getCount() <= 0) {
				refresh.setEmptyView(getEmptyView());
			}
		}
	}

}
