/*
 * Horizontal pager over an Adapter that keeps only a window of child views. The window runs from
 * mCurrentPosition−mSideBuffer to mCurrentPosition+mSideBuffer, clipped to the adapter, with
 * children placed side by side one width apart. Drags scroll the container directly. On release,
 * snapToScreen starts a Scroller, computeScroll drives it, and at the end onScreenReached makes
 * that child current, rebuilds the window through resetViews and notifies the listener. Child
 * index and adapter position are tied by mFirstLoadedPosition, so every change to the window goes
 * through resetViews.
 */
package com.norlevel.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页视图: 一次显示适配器的一项, 左右滑动切换到相邻一项。
 * 只保留当前项和两侧各 sideBuffer 项的视图, 切换后按新的当前项重新装载。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		/**
		 * @param view     切换后显示的视图
		 * @param position 它在适配器中的位置
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * Fling threshold in pixels per second, since velocity is computed per 1000 ms. Above it, a
	 * release moves one item even if less than half the width was dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	/**
	 * Any data change rebuilds the window; mCurrentPosition is kept and clamped to the new count
	 * inside resetViews.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};
	private int mSideBuffer = 2;
	/** 当前显示项在适配器中的位置 */
	private int mCurrentPosition = 0;
	/** 第一个子视图在适配器中的位置 */
	private int mFirstLoadedPosition = 0;
	/** 正在滑向的子视图下标, 没有时为 -1 */
	private int mNextScreen = -1;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mDownX, mDownY, mLastMotionX;
	private boolean mBeingDragged;
	private ViewSwitchListener mViewSwitchListener;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/** 当前项两侧各保留多少个视图 */
	public void setmSideBuffer(int sideBuffer) {
		// Values below 1 become 1, so a neighbour on each side is loaded whenever the adapter has
		// one.
		mSideBuffer = Math.max(1, sideBuffer);
		resetViews();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter always starts at its first item.
		mCurrentPosition = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		// Relies on the window invariant; with no children, index 0 is out of range and getChildAt
		// returns null.
		return getChildAt(mCurrentPosition - mFirstLoadedPosition);
	}

	/** 直接显示 position 项(无动画) */
	@Override
	public void setSelection(int position) {
		// Stopping the scroller and clearing mNextScreen keeps a running animation from later
		// reporting a screen from the old window.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		mCurrentPosition = position;
		resetViews();
		notifySwitched();
	}

	/** 滑到下一项, 已是最后一项时不动 */
	protected void snapToNext() {
		// Skipped while a snap is still animating, while the user drags, and on the last loaded
		// child.
		if (mNextScreen == -1 && !mBeingDragged && getCurrentScreen() + 1 < getChildCount()) {
			snapToScreen(getCurrentScreen() + 1);
		}
	}

	/** 当前项在子视图中的下标 */
	private int getCurrentScreen() {
		return mCurrentPosition - mFirstLoadedPosition;
	}

	/** 按当前项重新装载两侧的视图, 旧视图交给适配器复用 */
	private void resetViews() {
		// Old children are collected before removal and handed to getView as convertView in order;
		// any left over are dropped.
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			// Clamp example: with count 3, mSideBuffer 2 and mCurrentPosition 5, the current
			// position becomes 2, the first loaded position 0 and the last min(2,4)=2. Three
			// children load and the current one is index 2.
			mCurrentPosition = Math.max(0, Math.min(count - 1, mCurrentPosition));
			mFirstLoadedPosition = Math.max(0, mCurrentPosition - mSideBuffer);
			// Computed as a long so that a large mSideBuffer cannot overflow before the clamp.
			int last = (int) Math.min(count - 1L, (long) mCurrentPosition + mSideBuffer);
			for (int position = mFirstLoadedPosition; position <= last; position++) {
				View convertView = recycled.isEmpty() ? null : recycled.remove(0);
				View child = mAdapter.getView(position, convertView, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				// With preventRequestLayout set to true, no layout request is made per child; the
				// single requestLayout below covers all of them.
				addViewInLayout(child, -1, params, true);
			}
		} else {
			mCurrentPosition = 0;
			mFirstLoadedPosition = 0;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets exactly the pager width. Heights follow each child's own height
			// parameter, and the tallest one sets the pager height, bounded by resolveSize.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i·width to (i+1)·width, so scrollX = i·width shows child i.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// The scroll is snapped to the current child only when nothing is moving, so a relayout
		// during an animation or a drag does not jump.
		if (mScroller.isFinished() && !mBeingDragged) {
			scrollTo(getCurrentScreen() * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			// A touch that lands during an animation is claimed at once, so onTouchEvent catches
			// the moving page.
			mBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// The gesture is claimed only past the touch slop and only when it is more horizontal
			// than vertical; vertical drags stay with the parent.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mBeingDragged = true;
				mLastMotionX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no children there is nothing to page, and returning false lets the touch go
		// elsewhere.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// 接住正在进行的滑动, 松手后再按位置重新对齐
				mScroller.abortAnimation();
				// Clearing mNextScreen stops computeScroll from treating the aborted animation's
				// target as reached.
				mNextScreen = -1;
			}
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves can arrive here without interception, for example when no child took the down
			// event, so the slop check is repeated, horizontally only.
			if (!mBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mBeingDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mBeingDragged) {
				int deltaX = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				int maxScroll = (getChildCount() - 1) * width;
				// Scrolling is clamped between the first and the last loaded child, so a drag
				// cannot pass the window.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Without a fling the nearest child wins: width 1080 and scrollX 1700 give
			// (1700+540)/1080 = 2.
			int whichScreen = width > 0 ? (getScrollX() + width / 2) / width : getCurrentScreen();
			// A positive velocity means the finger moved right, which goes back one item. A fling
			// is counted from the current screen, not from where the drag ended.
			if (velocityX > SNAP_VELOCITY && getCurrentScreen() > 0) {
				whichScreen = getCurrentScreen() - 1;
			} else if (velocityX < -SNAP_VELOCITY && getCurrentScreen() < getChildCount() - 1) {
				whichScreen = getCurrentScreen() + 1;
			}
			snapToScreen(whichScreen);
			mBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	/** 动画滑到第 whichScreen 个子视图 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(getChildCount() - 1, whichScreen));
		mNextScreen = whichScreen;
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in ms is twice the distance, so 1080 px takes 2160 ms. A zero distance
		// still sets mNextScreen, and the snap finishes through computeScroll.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			// Cleared before posting, so later computeScroll calls in the same redraw do not post
			// this screen again.
			final int next = mNextScreen;
			mNextScreen = -1;
			// 绘制过程中不能增删子视图, 放到下一轮处理
			post(new Runnable() {
				@Override
				public void run() {
					onScreenReached(next);
				}
			});
		}
	}

	/** 滑动结束: 以到达的子视图为当前项, 重新装载两侧并通知 */
	private void onScreenReached(int screen) {
		int position = mFirstLoadedPosition + screen;
		// Snapping back to the current child changes nothing and sends no notification.
		if (position == mCurrentPosition) {
			return;
		}
		mCurrentPosition = position;
		resetViews();
		notifySwitched();
	}

	private void notifySwitched() {
		if (mViewSwitchListener != null && getChildCount() > 0) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentPosition);
		}
	}
}
