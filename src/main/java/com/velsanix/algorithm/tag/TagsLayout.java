/*
 * Flow layout. onMeasure and onLayout walk the visible children with the same wrapping rule. A
 * child's width includes its margins, and a child moves to a new line when it is not first on its
 * line and would pass the inner width. mSpace (8 dp) separates items and lines. onLayout must
 * repeat onMeasure's arithmetic so positions match the measured height. The LayoutParams overrides
 * give every child MarginLayoutParams, which both passes cast to.
 */
package com.velsanix.algorithm.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签布局：子 View 从左到右排，一行放不下就换行（流式布局），子 View 的 margin 有效，标签之间另留间隔
 */
public class TagsLayout extends ViewGroup {

	/** 标签之间的横向、纵向间隔 */
	private final int mSpace;

	public TagsLayout(Context context) {
		this(context, null);
	}

	public TagsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8 dp converted to pixels with the display density and truncated, so a density of 2.75
		// gives 22 px.
		mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, so all children sit on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child wider than the line on its own line, instead of
			// wrapping first and leaving an empty line.
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			x += cw;
			// usedWidth is taken before the trailing space is added, so the last item on a line
			// adds no mSpace to the measured width.
			usedWidth = Math.max(usedWidth, x);
			x += mSpace;
			lineHeight = Math.max(lineHeight, ch);
		}
		// Under EXACTLY the parent's width is kept even if the tags use less. Otherwise the width
		// shrinks to the widest line plus padding, and resolveSize caps it under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: usedWidth + getPaddingLeft() + getPaddingRight();
		// Example: two lines of 40 px tags with mSpace 22 give y = 62 and a height of 102 plus
		// padding.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Under AT_MOST the final width is the widest line, so every child that fit a line in
		// onMeasure still fits here and the wrapping comes out the same.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw + mSpace;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false for other params makes addView convert them through
		// generateLayoutParams(LayoutParams), so the MarginLayoutParams casts hold.
		return p instanceof MarginLayoutParams;
	}
}
