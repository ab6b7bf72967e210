/*
 * Wraps a ListView in the pull-to-refresh base and adds the pull indicator to it as a list header.
 * It also keeps an optional empty view stacked over the list in the base's wrapper. That view is
 * visible exactly when there is no adapter or the adapter holds no items. setAdapter and
 * setEmptyView both re-run that check, and the adapter observer re-runs it on every data change,
 * so either can be set first.
 */
package com.norlevel.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 下拉提示条是列表的头部(第 0 行), 所以列表回调的 position 比适配器下标大 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListAdapter mAdapter;
	private View mEmptyView;
	/**
	 * One observer instance, so it can be unregistered from the old adapter when another one is
	 * set.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onInvalidated() {
			updateEmptyView();
		}
	};

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRefreshableView(new ListView(context));
	}

	/** 下拉提示条作为列表头部 */
	@Override
	protected void addHeaderIndicator(View header) {
		// The false makes the header row not selectable.
		getRefreshableView().addHeaderView(header, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops a replaced adapter from still toggling the empty view. It also
		// means setting the same adapter twice never registers the observer twice, which
		// DataSetObservable rejects with an exception.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		getRefreshableView().setAdapter(adapter);
		updateEmptyView();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * 没有数据时盖在列表上显示的视图, 替换之前设置的。列表本身保持显示, 仍可下拉刷新。
	 */
	public void setEmptyView(View emptyView) {
		// Only one empty view lives in the wrapper at a time; the previous one is taken out before
		// the new one is added.
		if (mEmptyView != null) {
			mRefreshableViewWrapper.removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			mRefreshableViewWrapper.addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (mEmptyView != null) {
			// A missing adapter counts as empty.
			boolean empty = mAdapter == null || mAdapter.isEmpty();
			mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
}
