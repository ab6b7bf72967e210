/*
 * Shows a paged history list that pulls to reload or to load more, and opens a tapped entry in a
 * web view. Pull-down resets offset to 0 and pull-up sets it to the number of rows already loaded;
 * either way onRefresh is then called. onHttpResult uses offset to choose between replacing and
 * appending the rows. onHttpForResult ends the pull animation for every response.
 */
package cn.ralriria.gtwymgr.act.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.FetchHistoryAdapter;
import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.gtwymgr.act.WebViewRefreshAct;
import cn.ralriria.protocol.FetchHistoryChecksRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class FetchCheksHistoryListBaseAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {
    protected static final int ID_GET = 0x10;
    protected PullToRefreshListView refreshgridview;
    protected FetchHistoryAdapter adapter;
    protected int offset = 0;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("历史记录");
        addViewFillInRoot(R.layout.act_list_view);
        refreshgridview = (PullToRefreshListView) findViewById(R.id.refreshgridview);
        
        refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting again from 0 makes the next result replace the rows. Both directions
                // are re-enabled because an earlier empty page limits the list to pull-down.
                offset = 0;
                refreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
                onRefresh();

                hideLoading(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts after the rows already loaded: with 20 rows loaded, offset
                // becomes 20.
                offset = adapter.getCount();
                onRefresh();
                hideLoading(true);
            }
        });
        refreshgridview.setOnItemClickListener(this);
        adapter=new FetchHistoryAdapter();
        refreshgridview.setAdapter(adapter);
        
        onRefresh();
    }
    
    @Override
    protected void onRefresh() {
    }
    
    @Override
    public void onHttpForResult(int taskId,HttpResultBeanBase result, Object resultObject) {
        super.onHttpForResult(taskId, result, resultObject);
        
        // Runs for every task and every result code, so the pull indicator stops even when a
        // request fails.
        refreshgridview.onRefreshComplete();
    }
    @Override
    protected void onHttpResult(int taskId,HttpResultBeanBase result, Object resultObject) {
        if(result.isCODE_200()){
            FetchHistoryChecksRun.FetchChecksHistoryResultBean rb=(FetchHistoryChecksRun.FetchChecksHistoryResultBean) result;
            if(rb.getBody().size()<=0){
                // An empty page means there is no more data, so only pull-down stays enabled until
                // the next reload; an empty reload leaves no rows.
                refreshgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if(offset==0)
                    adapter.clear();
            }else{
                if(offset==0){
                    // A first page replaces the whole list, and later pages are appended in order.
                    adapter.replaceListRef(rb.getBody());
                }else{
                    adapter.addToListBack(rb.getBody());
                }
            }
        }else{
            showErrorToast(result.getMsg());
        }
        
        // Any case that leaves no rows gets the empty view, including an error before anything was
        // loaded.
        if(adapter.getCount()<=0){
            refreshgridview.setEmptyView(getEmptyView());
        }
        
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before indexing the adapter, so position 1
        // opens the adapter's first item.
        startCheckAct(adapter.getItem(position-1));
        
    }
    
    private void startCheckAct(FetchHistoryChecksRun.ChecksHistoryResultItem item) {
        Intent intent=new Intent(this,WebViewRefreshAct.class);
        intent.putExtra("URL", item.getUrl());
        intent.putExtra("TITLE", item.getUserName());
        // If a WebViewRefreshAct is already in the task, the activities above it are cleared
        // instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
