/*
 * Shows dispatch orders in two tabs, filtered by the title, dispatch state, order state mode and
 * work type mode extras read at startup. The base class drives loading through onRefresh(index)
 * with one offset per tab, and each tab's request id tells onHttpResult which list view, adapter
 * and offset to update. Tapping an order opens DispatchOrderDetailAct along with whether this is
 * the first-level list, that is, whether dispatch state is "1". A dispatch-order-state broadcast
 * resets both offsets and reloads both tabs. With dispatch state "2" the nav bar also offers order
 * creation through a work type picker.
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
import cn.ralriria.protocol.FetchDispatchListRun;
import cn.ralriria.protocol.FetchOrdersBaseRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.view.PopupDialog;

/**
 * 调度订单列表
 *
 */
public class DispatchOrdersListAct extends OrderTodoListBaseAct implements
		AdapterView.OnItemClickListener {

	/**
	 * Filter values taken from the intent extras; each defaults to an empty string when its extra
	 * is missing.
	 */
	protected String DispathchState = "";// 调度服务
	protected String OrderStateMode = "";// 订单状态
	protected String WorkTypeMode = "";// 工种
	protected String Title = "";// 标题

	protected OrderAdapter adapter1;
	protected OrderAdapter adapter2;

	private final int ID_TAB1 = 16;
	private final int ID_TAB2 = 17;
	private boolean DisptchOrderOne = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so these fields already hold their values when
		// the base class setup runs.
		Title = getIntent().getExtras().getString("Title", "");
		DispathchState = getIntent().getExtras().getString("DispathchState", "");
		OrderStateMode = getIntent().getExtras().getString("OrderStateMode", "");
		WorkTypeMode = getIntent().getExtras().getString("WorkTypeMode", "");
		// First-level mode comes only from dispatch state "1"; a missing extra gives "" and
		// therefore false.
		DisptchOrderOne = "1".equals(DispathchState);
		super.onCreate(savedInstanceState);

		{
			// Each tab gets its own adapter, and both share this activity as item click listener;
			// onItemClick reads the order from whichever adapter was tapped.
			adapter1 = new OrderAdapter();
			refreshgridview1.setAdapter(adapter1);
			refreshgridview1.setOnItemClickListener(this);
			adapter2 = new OrderAdapter();
			refreshgridview2.setAdapter(adapter2);
			refreshgridview2.setOnItemClickListener(this);
		}

		// Dispatch state "2" adds a "create order" nav action that opens the work type picker;
		// other states show only the title.
		if (DispathchState.equals("2")) {
			addTextNav(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWorkTypeDialog();
				}
			}, Title, "创建订单");
		} else {
			addTextNav(Title);
		}
	}

	/**
	 * Shared by both picker methods, so while either picker is showing the other will not open.
	 */
	private PopupDialog popDialog = null;

	//弹出框
	private void showDispatchTypeDialog() {
		if (popDialog != null && popDialog.isShowing()) {
			return;
		}
		final String[] values = {"清洁类调度", "运送类调度", "维修类调度",
				"保安类调度", "综合服务调度"};
		popDialog = new PopupDialog(this, null, values);
		popDialog.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {

			@Override
			public void onDialogItem(int item, Object ex) {
				// item + 1 turns the zero-based row into a mode starting at 1; the third row,
				// "维修类调度", gives mode 3.
				startCreateDispatch2RolesAct(item + 1, values[item]);
			}

		});
		popDialog.show();
	}

	//弹出框
	private void showWorkTypeDialog() {
		if (popDialog != null && popDialog.isShowing()) {
			return;
		}
		final String[] values = {"清洁类工作", "运送类工作", "维修类工作",
				"保安类工作", "综合服务"};
		popDialog = new PopupDialog(this, null, values);
		popDialog.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {

			@Override
			public void onDialogItem(int item, Object ex) {
				// Same mapping as the dispatch type picker: the first row gives mode 1, the fifth
				// gives mode 5.
				startCreateTodosAct(item + 1, values[item]);
			}

		});
		popDialog.show();
	}

	//新建工作（呼叫任务）
	private void startCreateDispatch2RolesAct(int mode, String title) {
		Intent it = new Intent(this, CreateDispatch2RolesAct.class);
		it.putExtra("DispathchState", DispathchState);
		// MODE is passed as a string, for example "2" for the second row.
		it.putExtra("MODE", String.valueOf(mode));
		it.putExtra("TITLE", title);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(it);
	}

	//新建工作（呼叫任务）
	private void startCreateTodosAct(int mode, String title) {
		Intent it = new Intent(this, CreateTodosAct.class);
		it.putExtra("DispathchState", DispathchState);
		it.putExtra("MODE", String.valueOf(mode));
		it.putExtra("TITLE", title);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(it);
	}

	@Override
	protected void onRefresh(int index) {
		// The first tab filters by dispatch state, order state mode and work type.
		if (index == 0) {//待办
			quickHttpRequest(ID_TAB1, new FetchDispatchListRun(
					String.valueOf(offset1), DispathchState, OrderStateMode,
					WorkTypeMode));
		} else {
			// The second tab drops the order state filter; in first-level mode it also drops
			// dispatch state, keeping only the work type.
			if (DisptchOrderOne==true)
				quickHttpRequest(ID_TAB2, new FetchDispatchListRun(String.valueOf(offset2),
						"", "", WorkTypeMode));
			else
				quickHttpRequest(ID_TAB2, new FetchDispatchListRun(String.valueOf(offset2),
						DispathchState, "", WorkTypeMode));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		startDetailAct((Orders) parent.getAdapter().getItem(position));
	}

	private void startDetailAct(Orders order) {
		Intent it = new Intent(this, DispatchOrderDetailAct.class);
		it.putExtra("Orders", order);
		it.putExtra("DisptchOrderOne", DisptchOrderOne);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(it);
	}

	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent) {
		if (intent.getAction().equals("com.ralriria.sls.dispatch.order.state")) {
			// Resetting both offsets to 0 makes onHttpResult clear each adapter before adding the
			// first page of fresh results.
			offset1 = 0;
			offset2 = 0;
			onRefresh(0);
			onRefresh(1);
		} else
			super.onBroadcastReceiverListener(context, intent);
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase result,
								Object extraObj) {
		OrderAdapter adapter=null;
		PullToRefreshListView refreshgridview=null;
		int offset=0;
		// Any other what leaves adapter and list view null and skips the block below.
		if (what == ID_TAB1) {
			refreshgridview=refreshgridview1;
			adapter=adapter1;
			offset=offset1;
		}
		else if (what == ID_TAB2) {
			refreshgridview=refreshgridview2;
			adapter=adapter2;
			offset=offset2;
		}
		if (what == ID_TAB1 || what == ID_TAB2) {
            if (result.isCODE_200()) {
                FetchOrdersBaseRun.FetchOrdersResultBean ordersResult = (FetchOrdersBaseRun.FetchOrdersResultBean) result;
                // An offset of 0 means a first page, so old rows are cleared before adding.
                if (offset == 0) {
                    adapter.clear();
                }
                if (ordersResult.getBody().size() <= 0) {
					// An empty page limits the list to pulling from the start, so loading more
					// from the end stops.
					refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					adapter.addToListBack(ordersResult.getBody());
				}
            } else
                showErrorToast(result.getMsg());
			// Runs after both success and failure, so an empty list shows the empty view either
			// way.
			if (adapter.getCount() <= 0)
				refreshgridview.setEmptyView(getEmptyView());
        }
	}
}
