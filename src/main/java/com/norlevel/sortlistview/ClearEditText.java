/*
 * Keeps the compound drawables set at inflation and swaps only the right slot between the clear
 * icon and nothing. This happens on every text change and focus change. A touch released inside
 * the icon's horizontal span empties the text. The left, top and bottom drawables are put back
 * unchanged each time.
 */
package com.norlevel.sortlistview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 获得焦点且有内容时右侧显示清除图标, 点它清空内容。
 * 图标取布局里的 drawableRight, 没有时用系统的清除图标。
 */
public class ClearEditText extends EditText {

	private final Drawable mClearDrawable;
	private final Drawable[] mDrawables;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Order is left, top, right, bottom, so index 2 is the right drawable.
		mDrawables = getCompoundDrawables();
		Drawable clear = mDrawables[2];
		if (clear == null) {
			clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
			// The fallback icon has no bounds, and setCompoundDrawables draws with the drawable's
			// own bounds; for example, 16 px text gives a 24 px square.
			int size = (int) (getTextSize() * 1.5f);
			clear.setBounds(0, 0, size, size);
		}
		mClearDrawable = clear;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setClearIconVisible(false);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The current right drawable is checked, so taps clear the text only while the icon is
		// showing. The vertical position of the touch is ignored.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标的横向范围内
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= right) {
				setText("");
			}
		}
		// The event still goes to EditText, so cursor placement and the keyboard work as for any
		// other touch.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		setCompoundDrawables(mDrawables[0], mDrawables[1], visible ? mClearDrawable : null, mDrawables[3]);
	}
}
