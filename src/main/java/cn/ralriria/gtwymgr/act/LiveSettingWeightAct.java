/*
 * Lists the scales returned by LiveWasteWeightTypeRun in a pull-to-refresh list. When one is
 * tapped, it opens LiveSteelyardAct with that entry's GWSN and PRINTER values and closes itself.
 * onCreate sends the first request and each pull sends another, both under request id 16.
 * onHttpResult matches that id, stops the pull indicator, and on a 200 code replaces the adapter
 * contents with the response body; otherwise it shows the server message.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.LiveWeightAdapter;
import cn.ralriria.protocol.LiveWasteWeightTypeRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class LiveSettingWeightAct extends HttpLoginMyActBase{

	private PullToRefreshListView refreshListView;

	private LiveWeightAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("请选择电子称");
		addViewFillInRoot(R.layout.act_live_setting_weight);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshgridview);
		// Only pulling down from the top starts a refresh; pulling up at the end of the list does
		// nothing.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					LiveSettingWeightAct.this.onRefresh();
				LiveSettingWeightAct.this.hideLoading();
			}
		});
		adapter = new LiveWeightAdapter();
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long l) {
                // the list header takes the first position
                LiveWasteWeightTypeRun.LiveWeightWasteType scale = adapter.getItem(pos-1);

                // Because of the header offset, the first scale row arrives as pos 1 and is read
                // as adapter item 0.
                Intent intent = new Intent(LiveSettingWeightAct.this,
                        LiveSteelyardAct.class);
                intent.putExtra("scaleAddress", scale.getGWSN());
                intent.putExtra("printerAddress", scale.getPRINTER());
                // CLEAR_TOP removes any activities above an existing LiveSteelyardAct, and
                // finishing here takes this picker off the back stack, so Back does not return to
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LiveSettingWeightAct.this.finish();
			}
		});
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(16,
				new LiveWasteWeightTypeRun());
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase resultBean,
			Object extObj) {
		if (what == 16) {
			// Ends the pull indicator whether the request succeeded or failed.
			refreshListView.onRefreshComplete();
			if (resultBean .isCODE_200()) {
				LiveWasteWeightTypeRun.LiveWeightWasteTypeResultBean weightTypes = (LiveWasteWeightTypeRun.LiveWeightWasteTypeResultBean) resultBean;
				// Clearing first makes each refresh replace the list instead of appending to it.
				adapter.clear();
				adapter.addToListBack(weightTypes .getBody());
			} else
				showErrorToast(resultBean.getMsg());
		}
	}
}
