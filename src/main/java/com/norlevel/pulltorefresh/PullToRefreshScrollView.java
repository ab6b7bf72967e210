/*
 * Makes a plain ScrollView the refreshable content of the pull-to-refresh base; the one-argument
 * constructor passes null attributes.
 */
package com.norlevel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView; 布局里写在它里面的子视图放进 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRefreshableView(new ScrollView(context));
	}
}
