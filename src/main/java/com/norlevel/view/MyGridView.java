/*
 * Measures with an AT_MOST height large enough for all rows, so it wraps every item instead of
 * scrolling. With a listener set, a gesture that starts on empty space is kept from the grid, and
 * if it also ends on empty space the listener decides whether the release is consumed.
 */
package com.norlevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度撑开到显示全部格子的 GridView(可放在列表项或 ScrollView 里)。
 * 点在没有格子的空白处时, 抬起手指会交给 OnTouchInvalidPositionListener。
 */
public class MyGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param position 总是 INVALID_POSITION
		 * @return 是否消费了这次触摸
		 */
		boolean onTouchInvalidPosition(MyGridView gridView, int position);
	}

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;
	/** 这次触摸是否按在空白处 */
	private boolean mDownOnInvalid;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in 30 bits, so shifting by two gives the largest size that
		// fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchInvalidPosListener != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 按在空白处时由自己接下这一串触摸
				mDownOnInvalid = position == INVALID_POSITION;
				if (mDownOnInvalid) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDownOnInvalid) {
					mDownOnInvalid = false;
					// Ending over an item consumes the release without calling the listener, so no
					// item click happens either.
					return position != INVALID_POSITION
							|| mTouchInvalidPosListener.onTouchInvalidPosition(this, position);
				}
				break;
			default:
				// Moves of a gesture that began on empty space are swallowed and never reach the
				// grid.
				if (mDownOnInvalid) {
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
