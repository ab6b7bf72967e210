/*
 * Shows two paged lists of medical-waste orders, one per tab, loaded by FetchSignMedwasteRun with
 * type "1" or "2" and the offset of that tab from the base class. Responses are routed by request
 * id to the matching list and adapter. A zero offset replaces the rows, and any other offset
 * appends to them. Tapping a row opens SignWebViewRefreshAct in "waste" mode, from which the
 * signature screen is reached, and every resume reloads the data.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ralriria.adapter.SignMedwasteAdapter;
import cn.ralriria.gtwymgr.act.base.OrderTodoListBaseAct;
import cn.ralriria.protocol.FetchSignMedwasteRun;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

/**
 * 医废签名列表
 *
 *
 */
public class SignMedwasteAct extends OrderTodoListBaseAct implements
		AdapterView.OnItemClickListener {
	/**
	 * Request ids that also tell onHttpResult which tab a response belongs to.
	 */
	private final int ID_TAB1 = 16;
	private final int ID_TAB2 = 17;
	protected SignMedwasteAdapter adapter1;
	protected SignMedwasteAdapter adapter2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("签名列表");
		adapter1 = new SignMedwasteAdapter();
		this.refreshgridview1.setAdapter(this.adapter1);
		this.refreshgridview1.setOnItemClickListener(this);
		adapter2 = new SignMedwasteAdapter();
		this.refreshgridview2.setAdapter(this.adapter2);
		this.refreshgridview2.setOnItemClickListener(this);
	}

	@Override
	protected void onRefresh(int tab) {
		// Tab 0 loads the first list, and any other tab value loads the second.
		if (tab == 0) {
			quickHttpRequest(ID_TAB1, new FetchSignMedwasteRun("1",
					String.valueOf(offset1)));
		} else {
			quickHttpRequest(ID_TAB2, new FetchSignMedwasteRun("2",
					String.valueOf(offset2)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FetchSignMedwasteRun.MedwasteItem item = (FetchSignMedwasteRun.MedwasteItem) parent
				.getAdapter().getItem(position);
		this.startDetailAct(item);
	}

	private void startDetailAct(FetchSignMedwasteRun.MedwasteItem item) {
		// The order id goes both into the result URL and, as CODE, on to the signature screen.
		String code = item.getORDER_ID();
		Intent it = new Intent(SignMedwasteAct.this,
				SignWebViewRefreshAct.class);
		it.putExtra("TITLE", "验证结果");
		it.putExtra("URL",
				LURLInterface.get_wasteQRCodeResult_url(code));
		it.putExtra("MODE", "waste");
		it.putExtra("CODE", code);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, for example after a successful signature closes
		// SignAct.
		this.onRefresh();
	}

	@Override
	protected void onHttpResult(int requestId,
			HttpResultBeanBase resultBeanBase, Object queryobject) {
		PullToRefreshListView listview = null;
		SignMedwasteAdapter adapter = null;
		int offset = 0;
		if (requestId == ID_TAB1) {
			listview = this.refreshgridview1;
			adapter = this.adapter1;
			offset = this.offset1;
		} else if (requestId == ID_TAB2) {
			listview = this.refreshgridview2;
			adapter = this.adapter2;
			offset = this.offset2;
		}
		// Other request ids are skipped, which keeps listview and adapter non-null below.
		if (requestId == ID_TAB1 || requestId == ID_TAB2) {
			if (resultBeanBase.isCODE_200()) {
				FetchSignMedwasteRun.MedwasteResultBean rs = (FetchSignMedwasteRun.MedwasteResultBean) resultBeanBase;
				// An empty page limits pulling to the start; at offset 0 no rows remain.
				if (rs.getBody().size() <= 0) {
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if (offset == 0)
						adapter.clear();
				} else {
					// For example, offset 0 replaces the list with the first page, while offset 20
					// appends the next page.
					if (offset == 0) {
						adapter.replaceListRef(rs.getBody());
					} else {
						adapter.addToListBack(rs.getBody());
					}
				}
			} else {
				showErrorToast(resultBeanBase.getMsg());
			}
			// After a success or an error, a list with no rows gets the empty view.
			if (adapter.getCount() <= 0) {
				listview.setEmptyView(getEmptyView());
			}
		}
	}
}
