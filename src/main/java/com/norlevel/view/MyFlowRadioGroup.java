/*
 * Makes RadioButtons anywhere inside its children act as one group. Each added view is searched
 * recursively; every RadioButton found gets an id if it has none and the shared child listener,
 * and a checked one becomes the current id. When a button becomes checked, the listener unchecks
 * the button with the previous id and reports the new id.
 */
package com.norlevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组: 与 RadioGroup 一样同时只有一个 RadioButton 选中, 但按钮可以套在子布局里
 * (例如和角标一起放在 FrameLayout 中), 不必是直接子视图。
 */
public class MyFlowRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyFlowRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	/** 正在联动取消其他按钮时不重复处理 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking events are ignored, and so is any event raised while the old button is
			// being unchecked below.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				// findViewById also searches nested children, which is what lets buttons sit
				// inside sub-layouts.
				View old = findViewById(mCheckedId);
				if (old instanceof RadioButton) {
					((RadioButton) old).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			// Example: with A checked, checking B unchecks A, stores B's id and reports it once.
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyFlowRadioGroup.this, mCheckedId);
			}
		}
	};

	public MyFlowRadioGroup(Context context) {
		super(context);
	}

	public MyFlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base addView overloads all end here, so every child is searched; only buttons
		// present when the child is added are watched.
		super.addView(child, index, params);
		watchRadioButtons(child);
	}

	/** 找出 view 里所有的 RadioButton, 监听其选中; 已选中的记为当前项 */
	private void watchRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// An id is needed because the group tracks and finds the checked button only by
				// id.
				button.setId(View.generateViewId());
			}
			if (button.isChecked()) {
				// If several buttons start checked, the last one visited becomes current.
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watchRadioButtons(group.getChildAt(i));
			}
		}
	}
}
