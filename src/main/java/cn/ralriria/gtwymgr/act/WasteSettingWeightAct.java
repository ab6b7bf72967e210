/*
 * Lists the electronic scales returned by the server and opens the weighing screen for the one
 * tapped. onCreate builds a pull-to-refresh list and calls onRefresh, whose response replaces the
 * adapter's contents. A tap passes that row's GWSN as "scaleAddress" and its PRINTER as
 * "printerAddress" to WasteSteelyardAct, then closes this picker.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.WasteWeightAdapter;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.MedWasteWeightBluetoothTypeRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class WasteSettingWeightAct extends HttpLoginMyActBase {
    private PullToRefreshListView refreshListView;
    private WasteWeightAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("请选择电子秤");
        addViewFillInRoot(R.layout.act_live_setting_weight);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshgridview);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                WasteSettingWeightAct.this.onRefresh();
                // The refresh spinner is not stopped here; onHttpResult ends it with
                // onRefreshComplete when the response arrives.
                WasteSettingWeightAct.this.hideLoading();
            }
        });
        adapter = new WasteWeightAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The pull-to-refresh list puts its header at position 0, so tapping the first
                // scale gives position 1, which maps to adapter item 0.
                MedWasteWeightBluetoothTypeRun.MedWeightBluetoothWasteType item =
                        adapter.getItem(position - 1);
                Intent intent = new Intent(WasteSettingWeightAct.this, WasteSteelyardAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("scaleAddress", item
                        .getGWSN());
                intent.putExtra("printerAddress", item
                        .getPRINTER());

                startActivity(intent);
                // Finishing removes the picker from the back stack once a scale is chosen.
                finish();
            }
        });
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        quickHttpRequest(0x10, new MedWasteWeightBluetoothTypeRun());
    }

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBase,
                                Object obj) {
        if (id == 0x10) {
            // Completes the refresh before checking the result, so the spinner stops on failure as
            // well as success.
            refreshListView.onRefreshComplete();
            if (resultBase.isCODE_200()) {
                MedWasteWeightBluetoothTypeRun.MedWasteWeightBluetoothTypeResultBean resultBean
                        = (MedWasteWeightBluetoothTypeRun.MedWasteWeightBluetoothTypeResultBean) resultBase;
                // Clearing first makes each refresh replace the list instead of appending
                // duplicate scales.
                adapter.clear();
                adapter.addToListBack(resultBean.getBody());
            } else {
                showErrorToast(resultBase.getMsg());
            }
        }
    }

}
