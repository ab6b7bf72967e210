/*
 * Lists earlier inspection records page by page, optionally for one ExamineSiteID. Each fetch
 * sends request ID_GET with the current offset. A pull down resets the offset to 0 and replaces
 * the list. A pull up uses the current row count and appends. An empty page turns pull up off
 * until the next pull down. Tapping a row opens its url in WebViewRefreshAct.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.WorkQRFetchHistoryAdapter;
import cn.ralriria.protocol.WorkQRFetchHistoryChecksRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class WorkQRFectchHistoryAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {

    private static final int ID_GET = 16;
    private String ExamineSiteID = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addViewFillInRoot(R.layout.act_qr_history_list);
        addTextNav("历史记录");
        // Without the extra, the id stays "", as it does when opened from the scanner.
        if (null != getIntent() && null != getIntent().getExtras()) {
            ExamineSiteID = getIntent().getExtras().getString("ExamineSiteID");
        }
        refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
        refreshgridview.getRefreshableView().setDivider(new ColorDrawable(0));
        adapter = new WorkQRFetchHistoryAdapter();
        refreshgridview.setAdapter(adapter);
        refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down starts again at offset 0 and turns pull up back on, in case an empty
                // page turned it off.
                offset = 0;
                //重新开启上拉加载
                refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh();
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the rows after those already shown; with 20 rows the request sends
                // offset "20".
                offset = adapter.getCount();
                onRefresh();
                hideLoading(true);
            }
        });
        refreshgridview.setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    protected void onRefresh() {

        quickHttpRequest(ID_GET, new WorkQRFetchHistoryChecksRun(String.valueOf(offset), ExamineSiteID));
    }

    /**
     * 拿取结果
     *
     * @param id
     * @param resultBean
     * @param tag
     */
    @Override
    public void onHttpForResult(int id, HttpResultBeanBase resultBean, Object tag) {

        super.onHttpForResult(id, resultBean, tag);
        // Runs for every reply, success or not, so the pull indicator always stops.
        refreshgridview.onRefreshComplete();
    }

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object tag) {

        if (id == ID_GET) {
            if (resultBean.isCODE_200()) {
                WorkQRFetchHistoryChecksRun.FetchChecksHistoryResultBean historyResult = ((WorkQRFetchHistoryChecksRun.FetchChecksHistoryResultBean) resultBean);

                // An empty page means there is no more data, so only pull down remains.
                if (historyResult.getBody().size() <= 0) {
                    //禁用上拉加载
                    refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    //没有数据了
                } else {
                    // Offset 0 means a fresh list, so the rows are replaced; any other offset
                    // appends the page.
                    if (offset == 0) {
                        adapter.replaceListRef(historyResult.getBody());
                    } else {
                        adapter.addToListBack(historyResult.getBody());
                    }
                }
            } else {
                showErrorToast(resultBean.getMsg());
            }
            // With no rows at all, the empty view is shown instead.
            if (adapter.getCount() <= 0) {
                refreshgridview.setEmptyView(getEmptyView());
            }
        }
    }

    private PullToRefreshListView refreshgridview = null;
    private WorkQRFetchHistoryAdapter adapter = null;
    private int offset = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is shifted by one before indexing, so position 1 maps to item 0.
        startCheckAct(adapter.getItem(position - 1));//这里注意position-1
    }

    private void startCheckAct(WorkQRFetchHistoryChecksRun.WorkQRChecksHistoryItem item) {

        Intent intent = new Intent(this, WebViewRefreshAct.class);
        intent.putExtra("URL", item.getUrl());
        intent.putExtra("TITLE", "详情");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
}
