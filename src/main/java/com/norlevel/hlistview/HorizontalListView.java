/*
 * Lays every adapter item side by side as a real child and scrolls the whole view with scrollTo
 * instead of moving the children. onInterceptTouchEvent claims horizontal drags. From then on the
 * GestureDetector turns moves into scrolls, flings into Scroller runs driven by computeScroll, and
 * taps into performItemClick. Each scroll target passes through clampScrollX, which bounds it to
 * 0..getMaxScrollX.
 */
package com.norlevel.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表: 适配器的各项从左到右排开, 左右拖动或抛动滚动, 点一项回调 OnItemClickListener。
 * 适合项数不多的场合(如附件条), 全部项一次装载。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadViews();
		}

		@Override
		public void onInvalidated() {
			reloadViews();
		}
	};
	/** 所有项排开的总宽度 */
	private int mContentWidth = 0;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mBeingDragged;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the finger takes over at the current
				// position.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX points opposite to the finger's motion, so adding it to scrollX makes
				// the content follow the finger.
				scrollTo(clampScrollX(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated for the same reason as in onScroll, and the fling is bounded
				// to 0..getMaxScrollX. invalidate starts the redraw loop in computeScroll.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap's x is in view coordinates; adding scrollX converts it to the layout
				// coordinates that getHitRect reports.
				int position = pointToChild((int) e.getX() + getScrollX(), (int) e.getY());
				if (position >= 0) {
					View child = getChildAt(position);
					performItemClick(child, position, mAdapter.getItemId(position));
				}
				return true;
			}
		});
		// 按下事件可能被送进来两次(拦截时一次, 自身处理时一次), 不识别双击以免吞掉单击
		mGestureDetector.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		scrollTo(0, 0);
		reloadViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到使 position 项靠左显示 */
	@Override
	public void setSelection(int position) {
		// An index with no loaded child leaves the scroll unchanged. The clamp means an item near
		// the end may be shown short of the left edge.
		View child = getChildAt(position);
		if (child != null) {
			mScroller.forceFinished(true);
			scrollTo(clampScrollX(child.getLeft()), 0);
		}
	}

	/** 按适配器重新装载所有项, 旧视图按位置交给适配器复用 */
	private void reloadViews() {
		// The old children are captured before removal so that getView can reuse the view that sat
		// at the same index; old views beyond the new count are dropped.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout skips a layout request for each child; the requestLayout below
			// issues one for the whole batch.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is used exactly; MATCH_PARENT and WRAP_CONTENT both let the child
			// choose its own width, since the row has no bounded width to share.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			mContentWidth += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight() + mContentWidth;
		// resolveSize lets the parent's spec cap or fix the view's width, while getMaxScrollX uses
		// the full mContentWidth to know how far scrolling may go.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 项变少后不要停在内容之外
		scrollTo(clampScrollX(getScrollX()), 0);
	}

	private int getMaxScrollX() {
		// For example, padding 10 on each side, content 500 and width 300 give a maximum scroll of
		// 220; content narrower than the view gives 0.
		return Math.max(0, getPaddingLeft() + mContentWidth + getPaddingRight() - getWidth());
	}

	private int clampScrollX(int x) {
		return Math.max(0, Math.min(getMaxScrollX(), x));
	}

	/** 内容坐标(x, y)所在的子视图下标, 没有时为 -1 */
	private int pointToChild(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(frame);
			if (frame.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw while a fling is active; postInvalidate schedules the next frame
		// until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingDragged = false;
			// 手势识别器需要看到按下事件
			mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Only a move past the touch slop that is more horizontal than vertical claims the
			// gesture, so vertical moves stay with the parent.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				// 横向拖动由列表自己处理
				mBeingDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
		// touched child.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
