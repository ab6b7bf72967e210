/*
 * Shows the contact list tab. It requests the address list on create and on each pull-down, loads
 * a successful reply into the adapter, and filters that list as the search box changes. A side
 * letter bar jumps to the first row of a touched letter. A scroll listener keeps a floating letter
 * header at the top and pushes it up as the next letter group arrives. Both section lookups read
 * the first character of each item's sort letters, so those strings must not be empty.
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
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.AddressRun;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.norlevel.sortlistview.ClearEditText;
import com.norlevel.sortlistview.GroupMemberBean;
import com.norlevel.sortlistview.SideBar;
import com.norlevel.tab.HttpMyActTabChildBase;
import com.norlevel.utils.ParamsCheckUtils;

public class Tab3HomeAct extends HttpMyActTabChildBase implements AdapterView.OnItemClickListener,SectionIndexer{

	/**右边快速排序字母，得到当前所在列表的首字母*/
	@Override
	public int getSectionForPosition(int position) {
		// Returns the code of the first sort character as the section, so a row whose sort letters
		// start with "B" yields 66. Positions outside the adapter give -1.
		if (position>=0 && position<adapter.getCount()) {
			GroupMemberBean group = adapter.getItem(position);
			return group.getSortLetters().charAt(0);
		}
		return -1;
	}

	/**右边快速排序字母，得到字母所在列表的第一个位置*/
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased first sort letter equals
		// the section code. With rows A, B, B, a section of 66 returns 1; a letter with no rows
		// returns -1.
		for (int i = 0; i < adapter.getCount(); i++) {
			GroupMemberBean group = adapter.getItem(i);
			String sortStr = group.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	/**地址列表通信ID*/
	protected static final int ID_GETFREND=17;
	/**列表数据适配器*/
	protected AddressListAdapter adapter;
	/**头部标题栏、分组列表*/
	private LinearLayout titleLayout;
	/**标题栏*/
	private TextView title;
	/**侧边快速排序*/
	private SideBar sideBar;
	/**联系人搜索*/
	private ClearEditText mClearEditText;
	/**空数据显示*/
	private TextView tvNofriends;
	/**下拉刷新列表*/
	private PullToRefreshListView refreshListView;
	
	/**
	 * Starts at -1 so the first onScroll call always resets the header margin and title.
	 */
	private int lastFirstVisibleItem = -1;// 上次第一个可见的ITEM

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTextNav("通讯录");
		hideBackNav();
		
		addViewFillInRoot(R.layout.act_friends);
		initViews();
		
		// Loads the list right away, which is why initViews must run first: the reply handlers use
		// the adapter and the list view.
		onRefresh();
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase result,
			Object task_para) {
		super.onHttpForResult(requestId, result, task_para);
		
		// Ends the pull-down spinner for every reply, whatever its request id or status, after the
		// base class has handled it.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onHttpResult(int requestId, HttpResultBeanBase result,
			Object task_para) {
		
		switch (requestId) {
		case ID_GETFREND:
			if (result.isCODE_200()) {
				AddressRun.AddressResultBean rs=(AddressRun.AddressResultBean)result;
				// On success the adapter's data is swapped for the returned body.
				adapter.replaceListRef(rs.getBody());
			} else {
				showErrorToast("加载失败");
			}
			// Runs after success and after failure, so a failed first load that leaves no rows
			// also shows the empty view.
			if(adapter.getCount()<=0){
				refreshListView.setEmptyView(getEmptyView());
			}
			break;
		default:
			
			break;
		}
	}
	/**刷新列表*/
	@Override
	protected void onRefresh() {
		AddressRun request=new AddressRun();
		quickHttpRequest(ID_GETFREND, request);
	}
	/**初始化*/
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title_layout_catalog);
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
		
		sideBar=(SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		
		refreshListView=(PullToRefreshListView) findViewById(R.id.country_lvcountry);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the same request as onCreate and calls hideLoading straight after the
				// request is queued.
				Tab3HomeAct.this.onRefresh();
				hideLoading();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(sideBarOnTouchingLetterChangedListener);
		

		refreshListView.setOnItemClickListener(this);
		
		// The adapter is created before the scroll listener is attached, because onScroll reads
		// its count.
		adapter=new AddressListAdapter();
		refreshListView.setAdapter(adapter);
		refreshListView.setOnScrollListener(sortOnScrollListener);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				titleLayout.setVisibility(View.GONE);
				// The floating letter header is hidden on every text change, including when the
				// box is cleared.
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
	/**过滤关键字*/
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			tvNofriends.setVisibility(View.GONE);
			adapter.reToOldListRef();
		} else {
			// Resets to the full list before filtering, so each keystroke filters every contact,
			// not the previous result. Typing "ab" after "a" still starts from the whole list.
			adapter.reToOldListRef();
			adapter.filterStr(filterStr);
			if(adapter.getCount()<=0){
				// The no-contacts label is shown only here and hidden again when the search box is
				// cleared or the text matches again.
				tvNofriends.setVisibility(View.VISIBLE);
			}else{
				tvNofriends.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one ahead of the adapter index, so row 1 reads adapter item 0.
		String phone = adapter.getItem(position-1).getPhoneNumber();
		if (!ParamsCheckUtils.isNull(phone)) {
			// ACTION_CALL places the call to the number directly instead of opening a dialer
			// screen.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else {
			showWarningToast("电话号码是空的");
		}
	}
	/**列表右边字母索引点击事件*/
	private SideBar.OnTouchingLetterChangedListener sideBarOnTouchingLetterChangedListener=new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			//该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			// A result of -1 means no row starts with that letter, so the list stays where it is.
			if(position != -1){
				refreshListView.getRefreshableView().setSelection(position);
			}
		}
	};
	/**字母列表滚动监听*/
	private AbsListView.OnScrollListener sortOnScrollListener=new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Skips all header work while the list is empty.
			if(adapter.getCount()<=0)return;
			int section = getSectionForPosition(firstVisibleItem);
			int nextSection = getSectionForPosition(firstVisibleItem + 1);
			// nextSecPosition equals firstVisibleItem + 1 only when the next row starts a new
			// letter group.
			int nextSecPosition = getPositionForSection(+nextSection);
			// Only when the top row changes: the header goes back to its resting margin and shows
			// the letter of the current group.
			if (firstVisibleItem != lastFirstVisibleItem) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				int sectionPosition = getPositionForSection(section);
				if (sectionPosition >= 0) {
					GroupMemberBean bean = adapter.getItem(sectionPosition);
					if(bean!=null){
						title.setText(bean.getSortLetters());
					}
				}
			}
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					// While the first child's bottom sits above the header's height, the header is
					// shifted up by the overlap. With a 40 px header and a bottom at 25, the top
					// margin becomes -15.
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						params.topMargin = (int) pushedDistance;
						titleLayout.setLayoutParams(params);
					} else {
						// Restores the margin only if it was shifted, so no layout update is made
						// when nothing changed.
						if (params.topMargin != 0) {
							params.topMargin = 0;
							titleLayout.setLayoutParams(params);
						}
					}
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}
	};
	@Override
    public Object[] getSections() {
        // Returns no section array; the section lookups above are called directly from onScroll
        // instead.
        return null;
    }
}
