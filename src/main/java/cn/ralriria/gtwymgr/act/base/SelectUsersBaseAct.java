package cn.ralriria.gtwymgr.act.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.ralriria.adapter.SelectDispatchPersonAdapter;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

/**
 * 员工选择基类: lists users sorted by pinyin with a tick each, and a search box above them; a tap
 * ticks or unticks a user and submit returns the ticked ones under "SelectItem". The users ticked
 * before come in under the same key.
 * Subclasses add act_select in onInit, load the users in onRefresh and put them in adapter,
 * applying selectedUsers.
 */
public abstract class SelectUsersBaseAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {

	/** 已选中的员工 */
	protected List<Users> selectedUsers;
	protected SelectDispatchPersonAdapter adapter;
	private PullToRefreshListView mList;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedUsers = (List<Users>) getIntent().getExtras().getSerializable("SelectItem");
	}

	/**
	 * Runs after the subclass's onCreate, which adds the nav bar. The list layout goes in after
	 * it, through onInit, unless the subclass has already called onInit there.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mRootViewGroup.getChildCount() == 0) {
			onInit();
		}
		mList = (PullToRefreshListView) findViewById(R.id.refreshListView);
		mList.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new SelectDispatchPersonAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		EditText filter = (EditText) findViewById(R.id.filter_edit);
		filter.setVisibility(View.VISIBLE);
		filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each search runs on the whole list: a name containing the text or spelt from it.
				adapter.reToOldListRef();
				if (s.length() > 0) {
					adapter.filterStr(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		onRefresh();
	}

	/**
	 * 添加界面内容 (act_select)
	 */
	protected abstract void onInit();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is one ahead of the adapter index.
		Users item = adapter.getItem(position - 1);
		item.setSel(!item.getSel());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 提交: returns the ticked users to the caller and closes.
	 */
	protected void submit() {
		// Users ticked and then hidden by a search are returned too.
		adapter.reToOldListRef();
		Intent intent = new Intent();
		intent.putExtra("SelectItem", (Serializable) adapter.getSelUserList());
		setResult(RESULT_OK, intent);
		finish();
	}
}
