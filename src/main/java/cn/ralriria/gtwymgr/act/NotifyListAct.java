/*
 * Paged message list that can be pulled in both directions. Pulling down reloads from offset 0;
 * pulling up asks for the page after the rows already shown. Each request goes through onRefresh
 * with the current offset under ID_SUBMIT. onHttpForResult stops the pull indicator for every
 * reply, and onHttpResult appends the page, clearing the list first when offset is 0. Tapping a
 * row opens its URL in the web view screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.NotifyListAdapter;
import cn.ralriria.entity.Messages;
import cn.ralriria.protocol.Fetch_MessagesRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class NotifyListAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {
    private final int ID_SUBMIT = 0x10;
    private PullToRefreshListView refreshgridview;
    private NotifyListAdapter mAdapter;
    /**
     * Number of rows to skip in the next request; 0 means a fresh first page.
     */
    private int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("通知列表");
        addViewFillInRoot(R.layout.act_notify);
        refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
        refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new NotifyListAdapter();
        refreshgridview.setAdapter(mAdapter);
        refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset = 0;
                // Both directions stay enabled, so later pages can still be pulled up.
                refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh();
                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Counts only the data rows, that is adapter rows minus header rows; for example,
                // 21 adapter rows with 1 header gives offset 20.
                offset = refreshView.getRefreshableView().getAdapter().getCount() - refreshView.getRefreshableView().getHeaderViewsCount();
                onRefresh();
                hideLoading(true);
            }
        });
        refreshgridview.setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        quickHttpRequest(ID_SUBMIT, new Fetch_MessagesRun(offset));
    }

    @Override
    public void onHttpForResult(int requestID, HttpResultBeanBase httpResult, Object tag) {
        super.onHttpForResult(requestID, httpResult, tag);
        this.refreshgridview.onRefreshComplete();
    }

    @Override
    protected void onHttpResult(int requestID, HttpResultBeanBase httpResult, Object tag) {
        if (requestID == ID_SUBMIT) {
            // A first-page reply clears the old rows even when it fails, so a failed reload leaves
            // the list empty and brings up the empty view.
            if (offset == 0) {
                mAdapter.clear();
            }
            if (httpResult.isCODE_200()) {
                Fetch_MessagesRun.MessagesResultBean messagesResultBean = (Fetch_MessagesRun.MessagesResultBean) httpResult;
                mAdapter.addToListBack(messagesResultBean.getBody());
            } else {
                showErrorToast(httpResult.getMsg());
            }
            // The empty view is set only when the list ends up with no rows.
            if (mAdapter.getCount() <= 0) {
                refreshgridview.setEmptyView(getEmptyView());
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Click positions include the one header row, so position 1 maps to the adapter's first
        // item.
        Messages messages = mAdapter.getItem(i - 1);
        Intent intent = new Intent(this, WebViewRefreshAct.class);
        intent.putExtra("TITLE", "详情");
        intent.putExtra("URL", messages.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
