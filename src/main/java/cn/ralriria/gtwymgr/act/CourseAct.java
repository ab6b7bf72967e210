/*
 * Lists courses page by page for a chosen category and opens a tapped course in PdfViewAct.
 * onCreate sends two requests: the category filter through initExpandPopTabView and the first page
 * through onRefresh. onHttpResult tells the responses apart by request id. offset and CATE_ID are
 * the shared paging state: the first load, a pull-down and a category pick use offset 0 to replace
 * the list, while a pull-up uses the current row count to append. The navigation button opens the
 * exam page in WebViewRefreshAct.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralriria.adapter.CourseAdapter;
import cn.ralriria.protocol.CourseFilterRun;
import cn.ralriria.protocol.CourseRun;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshListView;
import com.warmtel.expandtab.ExpandPopTabView;
import com.warmtel.expandtab.KeyValueBean;
import com.warmtel.expandtab.PopOneListView;

import java.util.List;
import java.util.Stack;

public class CourseAct extends HttpLoginMyActBase implements AdapterView.OnItemClickListener {

	protected final static int ID_GET_LIST = 17;
	protected static final int ID_Filter = 48;
	private PullToRefreshListView refreshListView;
	protected ExpandPopTabView expandTabView;
	private int offset = 0;
	protected String CATE_ID = "";// 分类ID
	protected CourseAdapter adapter;
	private String TITLE;
	protected List<KeyValueBean> mAllLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras holding a "TITLE" string, shown as the navigation
		// title.
		TITLE = getIntent().getExtras().getString("TITLE");
		addTextNav(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseAct.this, WebViewRefreshAct.class);
				intent.putExtra("TITLE", "试卷");
				intent.putExtra("URL", LURLInterface.GET_URLEXAM());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}, TITLE, "试卷列表");
		addViewFillInRoot(R.layout.act_course);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		adapter = new CourseAdapter();
		refreshListView.setAdapter(adapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnItemClickListener(this);
		initExpandPopTabView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down turns pull-up back on, since an earlier empty page may have turned it
				// off, and starts again from the first page.
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				offset = 0;
				onRefresh();
				hideLoading(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 20 rows loaded, pull-up requests from offset 20 and appends the
				// result.
				offset = adapter.getCount();
				onRefresh();
				hideLoading(true);
			}

		});
		onRefresh();
	}

	protected void initExpandPopTabView() {
		expandTabView = (ExpandPopTabView) findViewById(R.id.expandtab_view);
		quickHttpRequest(ID_Filter, new CourseFilterRun());
	}

	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase httpresult, Object obj) {
		if (ID_Filter == requestId) {
			if (httpresult.isCODE_200()) {
				CourseFilterRun.CourseFilterResultBean data = (CourseFilterRun.CourseFilterResultBean) httpresult;
				initStateData(data.getBody());
			} else {
				showErrorToast("类型没有取到");
			}
		} else if (ID_GET_LIST == requestId) {
			if (httpresult.isCODE_200()) {
				CourseRun.CourseResultBean courses = (CourseRun.CourseResultBean) httpresult;
				// An empty page ends paging by allowing only pull-down. An empty first page also
				// clears the list; after a later page the list is left as it was.
				if (courses.getBody().size() <= 0) {
					if (offset == 0)
						adapter.clear();
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					if (offset == 0)
						adapter.replaceListRef(courses.getBody());
					else
						adapter.addToListBack(courses.getBody());
				}
			} else {
				showErrorToast("加载失败");
			}
			// Checked whatever the outcome, so an empty or failed load with no rows shows the
			// empty view.
			if (adapter.getCount() <= 0)
				refreshListView.setEmptyView(getEmptyView());
		}
	}

	private void initStateData(List<CourseFilterRun.ItemCourseFilter> body) {
		// The "全部" entry's key "" equals CATE_ID's starting value, so picking it returns to the
		// key the list was first loaded with. Each server category follows, with its id turned
		// into a string key.
		mAllLists = new Stack<KeyValueBean>();
		mAllLists.add(new KeyValueBean("", "全部"));
		for (int i = 0; i < body.size(); i++) {
			String key = String.valueOf(body.get(i).getCATE_ID());
			mAllLists.add(new KeyValueBean(key, body.get(i).getNAME()));
		}
		// Adds one tab titled "筛选" whose default selection is the "全部" entry.
		addItem("全部", "筛选");
	}

	public void addItem(String defaultValue, String title) {
		PopOneListView view = new PopOneListView(this);
		view.setDefaultSelectByValue(defaultValue);
		view.setCallBackAndData(mAllLists, expandTabView, new PopOneListView.OnSelectListener() {
			@Override
			public void getValue(String key, String values) {
				// Picking a category stores its key and reloads the list from the first page, with
				// pull-up restored as a pull-down does.
				CATE_ID = key;
				offset = 0;
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				onRefresh();
			}
		});
		expandTabView.addItemToExpandTab(title, view);
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase httpresult, Object obj) {
		super.onHttpForResult(requestId, httpresult, obj);
		// Called for each response, so the pull animation stops whether the page loaded or failed.
		refreshListView.onRefreshComplete();
	}

	@Override
	protected void onRefresh() {
		// Both paging values are read when the request is built, so callers set offset and CATE_ID
		// before calling this.
		quickHttpRequest(ID_GET_LIST, new CourseRun(CATE_ID, offset));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicked positions here run one above the adapter index, so one is subtracted.
		CourseRun.ItemCourse item = adapter.getItem(position - 1);
		startPdfViewAct(item);
	}

	public void startPdfViewAct(CourseRun.ItemCourse course) {
		Intent intent = new Intent(this, PdfViewAct.class);
		intent.putExtra("ID", course.getID());
		// The course's PATH goes under "URL" and its ID under "ID".
		intent.putExtra("URL", course.getPATH());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
