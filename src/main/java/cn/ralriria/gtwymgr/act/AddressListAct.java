/*
 * Loads a contact list from the server and shows it grouped by first letter, with a floating
 * letter header, a letter side bar, a text filter and pull-down refresh. onCreate builds the views
 * and calls onRefresh. The response comes back in onHttpResult under ID_GETFREND and replaces the
 * adapter's list. The side bar, scroll listener and filter all read the adapter's current list, so
 * they follow the last refresh or filter. Tapping a row calls that contact.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralriria.adapter.AddressListAdapter;
import cn.ralriria.protocol.AddressRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.sortlistview.ClearEditText;
import com.norlevel.sortlistview.GroupMemberBean;
import com.norlevel.sortlistview.SideBar;
import com.norlevel.utils.ParamsCheckUtils;

/**
 * 简单通讯录 联系人列表
 * 
 * 
 */
public class AddressListAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener,
		SectionIndexer {
	protected static final int ID_GETFREND = 17;
	private PullToRefreshListView refreshListView;
	private ClearEditText mClearEditText;
	protected AddressListAdapter adapter;
	private TextView title;
	private LinearLayout titleLayout;
	private TextView tvNofriends;
	private SideBar sideBar;
	/**
	 * Top row seen by the last onScroll; starting at -1 makes the first call set the header title.
	 */
	private int lastFirstVisibleItem = -1;
	private SideBar.OnTouchingLetterChangedListener sideBarOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			// The touched letter's char is the section; on -1 (no such row) the list stays put.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				refreshListView.getRefreshableView().setSelection(position);
			}
		}
	};
	private AbsListView.OnScrollListener sortOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
			if (adapter.getCount() <= 0)
				return;
			// Sections are first chars as ints, so nextSecPosition is the first row of the second
			// visible row's section; it equals firstVisibleItem + 1 only when that row starts a
			// new section.
			int section = getSectionForPosition(firstVisibleItem);
			int nextSecPosition = getPositionForSection(getSectionForPosition(firstVisibleItem + 1));
			// Only when the top row changes is the header moved back to rest and given the letters
			// of its section's first row.
			if (firstVisibleItem != lastFirstVisibleItem) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				int  sectionPos=getPositionForSection(section);
				if(sectionPos>=0){
					GroupMemberBean member= adapter.getItem(sectionPos);
					if(member!=null){
						title.setText(member.getSortLetters());
					}
				}
			}
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					// Example: header 40 pixels high and top row's bottom at 25 gives topMargin
					// -15, pushing the header up as the next section arrives; at 40 or more the
					// margin returns to 0.
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						params.topMargin = (int) pushedDistance;
						titleLayout.setLayoutParams(params);
					} else {
						if (params.topMargin != 0) {
							params.topMargin = 0;
							titleLayout.setLayoutParams(params);
						}
					}
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav("通讯录");
		addViewFillInRoot(R.layout.act_friends);
		initViews();
		onRefresh();
	}



	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase httpresult, Object obj) {
		super.onHttpForResult(requestId, httpresult, obj);
		// Runs for each response, success or not, so the pull animation always stops.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onHttpResult(int requestId, HttpResultBeanBase httpresult, Object obj) {
		if (ID_GETFREND == requestId) {
			if (httpresult.isCODE_200()) {
				AddressRun.AddressResultBean addressResult = (AddressRun.AddressResultBean) httpresult;
				adapter.replaceListRef(addressResult.getBody());
			} else {
				showErrorToast("加载失败");
			}
			// Checked after both outcomes, so a failed load with no rows also shows the empty
			// view.
			if (adapter.getCount() <= 0)
				refreshListView.setEmptyView(getEmptyView());
		}
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GETFREND, new AddressRun());
	}

	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) this.findViewById(R.id.title_layout_catalog);
		tvNofriends = (TextView) this.findViewById(R.id.title_layout_no_friends);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		refreshListView = (PullToRefreshListView) findViewById(R.id.country_lvcountry);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the same request as onCreate, then calls hideLoading.
				AddressListAct.this.onRefresh();
				hideLoading();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(sideBarOnTouchingLetterChangedListener);
		refreshListView.setOnItemClickListener(this);
		adapter = new AddressListAdapter();
		refreshListView.setAdapter(adapter);
		refreshListView.setOnScrollListener(sortOnScrollListener);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				titleLayout.setVisibility(View.GONE);
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Empty text restores the earlier list and hides the no-match label. Otherwise the list is
	 * restored first, so filterStr filters afresh instead of narrowing the last match, and the
	 * label shows only when nothing matches.
	 */
	private void filterData(String str) {
		if (TextUtils.isEmpty(str)) {
			tvNofriends.setVisibility(View.GONE);
			adapter.reToOldListRef();
		} else {
			adapter.reToOldListRef();
			adapter.filterStr(str);
			if (adapter.getCount() <= 0) {
				tvNofriends.setVisibility(View.VISIBLE);
			} else {
				tvNofriends.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Out-of-range positions give -1. Example: sort letters starting with 'B' give section 66,
		// the char's code.
		if (position >= 0 && position < adapter.getCount()) {
			GroupMemberBean member = adapter.getItem(position);
			String sortStr = member.getSortLetters();
			char firstChar = sortStr.charAt(0);
			return firstChar;
		} else {
			return -1;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose upper-cased first sort letter equals section. Since -1
		// matches no char, a position past the end yields -1 here too.
		for (int i = 0; i < adapter.getCount(); i++) {
			GroupMemberBean member = adapter.getItem(i);
			String sortStr = member.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicked positions run one above the adapter index, so one is subtracted.
		String phoneNumber = adapter.getItem(position - 1).getPhoneNumber();
		if (!ParamsCheckUtils.isNull(phoneNumber)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			showWarningToast("电话号码是空的");
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
