/*
 * Adds timed auto-advance to ViewFlow using a main-looper Handler. While mAutoFlow is set, each
 * MSG_FLOW message calls snapToNext and queues the next message mTimeSpan ms later. Touch-down
 * drops the pending message, and touch-up or cancel queues a full new interval, so the timer
 * restarts from the moment of release.
 */
package com.norlevel.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可自动轮播的 ViewFlow(首页 banner): startAutoFlowTimer 后每隔 timeSpan 毫秒翻到下一项,
 * 手指按住时暂停。
 */
public class MyViewFlow extends ViewFlow {

	private static final int MSG_FLOW = 1;

	private int mTimeSpan = 3000;
	private boolean mAutoFlow = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mAutoFlow) {
				// snapToNext does nothing on the last loaded child, so the timer keeps ticking
				// there without moving.
				snapToNext();
				sendEmptyMessageDelayed(MSG_FLOW, mTimeSpan);
			}
		}
	};

	public MyViewFlow(Context context) {
		super(context);
	}

	public MyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 自动翻页的间隔(毫秒) */
	public void setTimeSpan(int timeSpan) {
		// Takes effect from the next message queued; a message already pending keeps its old
		// delay.
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Clearing first stops repeated start calls from queuing parallel chains of messages.
		mHandler.removeMessages(MSG_FLOW);
		mHandler.sendEmptyMessageDelayed(MSG_FLOW, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeMessages(MSG_FLOW);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAutoFlow) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeMessages(MSG_FLOW);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeMessages(MSG_FLOW);
				mHandler.sendEmptyMessageDelayed(MSG_FLOW, mTimeSpan);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
