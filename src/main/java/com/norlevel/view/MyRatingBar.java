/*
 * Draws five stars from a ten-point path, lit up to mCount, and sizes itself to fit 32 dp stars
 * with 8 dp gaps. Touches map a horizontal position to a count through countAt, and setCount
 * clamps it to 0 to 5, redraws and tells the listener only when the count changes. Moves update
 * the count only with touch rating on; a release updates it when either mode is on; with both off
 * the view ignores touches.
 */
package com.norlevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条: 5 颗星, 亮起的颗数即分数(0-5)。
 * 可以滑动评分(setTouchRating)和点击评分(setClickRating), 两者默认都开启。
 */
public class MyRatingBar extends View {

	public interface OnRatingChangeListener {
		void onChange(MyRatingBar view, int oldCount, int newCount);
	}

	private static final int STAR_NUM = 5;
	private static final int COLOR_ON = 0xffffb400;
	private static final int COLOR_OFF = 0xffdddddd;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStarPath = new Path();
	/** 星的边长与间距(像素) */
	private final int mStarSize;
	private final int mStarSpace;
	private int mCount = 0;
	private boolean mTouchRating = true;
	private boolean mClickRating = true;
	private OnRatingChangeListener mListener;

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The cast truncates; at density 1.5 a star is 48 pixels and a gap 12.
		mStarSize = (int) (32 * density);
		mStarSpace = (int) (8 * density);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		mListener = listener;
	}

	/** 是否可以滑动评分 */
	public void setTouchRating(boolean touchRating) {
		mTouchRating = touchRating;
	}

	/** 是否可以点击评分 */
	public void setClickRating(boolean clickRating) {
		mClickRating = clickRating;
	}

	/** 设置亮起的星数, 超出 0-5 的取边界值 */
	public void setCount(int count) {
		count = Math.max(0, Math.min(STAR_NUM, count));
		// Equal counts return early, so dragging within one star does not call the listener again
		// and again.
		if (count == mCount) {
			return;
		}
		int old = mCount;
		mCount = count;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, old, count);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: at density 1 with no padding, 5 × 32 + 4 × 8 = 192 by 32 pixels.
		int w = getPaddingLeft() + getPaddingRight() + STAR_NUM * mStarSize + (STAR_NUM - 1) * mStarSpace;
		int h = getPaddingTop() + getPaddingBottom() + mStarSize;
		// resolveSize lets an exact or smaller size from the parent win over the wanted size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < STAR_NUM; i++) {
			float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
			buildStar(left, getPaddingTop(), mStarSize);
			mPaint.setColor(i < mCount ? COLOR_ON : COLOR_OFF);
			canvas.drawPath(mStarPath, mPaint);
		}
	}

	/** 五角星, 外接圆在左上角为(left, top)、边长为 size 的正方形里 */
	private void buildStar(float left, float top, float size) {
		float cx = left + size / 2f;
		float cy = top + size / 2f;
		float outer = size / 2f;
		// Inner points at 40% of the outer radius set how sharp the star's points are.
		float inner = outer * 0.4f;
		mStarPath.reset();
		for (int i = 0; i < 10; i++) {
			// Steps of 36 degrees starting at -90 degrees, so the first point is straight up; even
			// steps are tips and odd steps the notches between them.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				mStarPath.moveTo(x, y);
			} else {
				mStarPath.lineTo(x, y);
			}
		}
		mStarPath.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchRating && !mClickRating) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Down is always claimed so that move and up events arrive; the count is set only from
			// those.
			return true;
		}
		if ((action == MotionEvent.ACTION_MOVE && mTouchRating)
				|| (action == MotionEvent.ACTION_UP && (mClickRating || mTouchRating))) {
			setCount(countAt(event.getX()));
		}
		return true;
	}

	/** 手指所在横坐标对应的星数: 落在第 n 颗星上(含其右侧间距)即 n 颗 */
	private int countAt(float x) {
		float pos = x - getPaddingLeft();
		// A touch in the left padding, or left of the view, clears the rating.
		if (pos <= 0) {
			return 0;
		}
		// Example: with 32-pixel stars and 8-pixel gaps, x of 50 past the padding gives 50 / 40 =
		// 1, plus one, so two stars; positions past the last star give more than five, which
		// setCount clamps.
		return (int) (pos / (mStarSize + mStarSpace)) + 1;
	}
}
