/*
 * List view that always measures its height with an AT_MOST bound of Integer.MAX_VALUE >> 2, so it
 * reports the height of every row and an outer ScrollView does the scrolling.
 */
package com.norlevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView: 高度撑开到显示全部行, 用于放在 ScrollView 里。
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可能的高度测量, ListView 会取全部内容的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The caller's height spec is dropped, so a fixed or match_parent height has no effect.
		// The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
