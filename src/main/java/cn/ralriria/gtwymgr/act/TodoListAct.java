package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.ralriria.adapter.TodoAdapter;
import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.act.base.OrderTodoListBaseAct;
import cn.ralriria.protocol.FetchTodosBaseRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

public class TodoListAct extends OrderTodoListBaseAct implements AdapterView.OnItemClickListener
{
	private TodoAdapter	adapter1;
	private TodoAdapter	adapter2;
	/**
	 * Request codes that tell onHttpResult which tab, adapter and offset a result belongs to.
	 */
	private final int ID_TAB1	= 0X10;
	private final int ID_TAB2	= 0X11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("工单列表");

		adapter1 = new TodoAdapter();
		refreshgridview1.setAdapter(adapter1);
		refreshgridview1.setOnItemClickListener(this);

		adapter2 = new TodoAdapter();
		refreshgridview2.setAdapter(adapter2);
		refreshgridview2.setOnItemClickListener(this);
	}

	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent)
	{
		if(intent.getAction().equals("com.ralriria.sls.todos.state")){
			Todos newtodos = (Todos)intent.getExtras().getSerializable("Todos");

			adapter1.tryRemoveTodos(newtodos);
			adapter2.changeTodosState(newtodos);
			refreshgridview1.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
			refreshgridview2.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		}else
			super.onBroadcastReceiverListener(context, intent);
	}
	@Override
	protected void onRefresh(int index)
	{
		// Index 0 loads the first tab through FetchActiveTodosRun; any other index loads the
		// second through FetchTodosRun.
		if(index == 0){
			quickHttpRequest(ID_TAB1, new FetchTodosBaseRun.FetchActiveTodosRun(""+offset1));
		}else
			quickHttpRequest(ID_TAB2, new FetchTodosBaseRun.FetchTodosRun(""+offset2));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Adapter adapter = parent.getAdapter();
		 Todos todos = (Todos) adapter.getItem(position);
		 startDetailAct(todos);
	}

	private void startDetailAct(Todos todos)
	{
		Intent intent = new Intent(this, TodoDetailAct.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("Todos", todos);
		 this.startActivityWithLogin(intent);
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase base, Object runobj)
	{
		PullToRefreshListView refreshview = null;
		TodoAdapter adapter = null;
		int reqOffset = 0;
		if(what == ID_TAB1){
			refreshview = refreshgridview1;
			adapter = adapter1;
			reqOffset = offset1;
		}else if(what == ID_TAB2){
			refreshview = refreshgridview2;
			adapter = adapter2;
			reqOffset = offset2;
		}

		if(what ==	ID_TAB1 || what ==	ID_TAB2 ){
			if(base.isCODE_200()){
				FetchTodosBaseRun.TodosResultBean ret = ((FetchTodosBaseRun.TodosResultBean)base);
				// An empty page switches the view to pull-from-start only, which stops loading
				// more at the end of the list; the adapter keeps what it already holds.
				if(ret.getBody().size() <= 0){
					refreshview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					if(reqOffset == 0){

						adapter.replaceListRef(ret.getBody());
					}else{
						adapter.addToListBack(ret.getBody());
					}
				}
			}else{
				showErrorToast(base.getMsg());
			}

			// Checked after errors too, so a failed first load still shows the empty view.
			if(adapter.getCount() <= 0){
				refreshview.setEmptyView(getEmptyView());
			}
		}
	}

}
